/*
 * Concrete implementation of AppDatabase for three tables: divisions, districts and calendar.
 * createOpenHelper joins a RoomOpenHelper delegate, at schema version 4, to the configuration's
 * SQLite helper factory. The delegate creates the tables on a new file, checks an existing file's
 * tables against the expected columns when it is opened, and passes create, open and
 * destructive-migration events on to any registered RoomDatabase callbacks. The DAO getters each
 * build their implementation once, on first call, and return it after that.
 */
package com.garvavia.ramadan.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garvavia.ramadan.data.db.dao.CalendarDao;
import com.garvavia.ramadan.data.db.dao.CalendarDaoImpl;
import com.garvavia.ramadan.data.db.dao.DistrictDao;
import com.garvavia.ramadan.data.db.dao.DistrictDaoImpl;
import com.garvavia.ramadan.data.db.dao.DivisionDao;
import com.garvavia.ramadan.data.db.dao.DivisionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile lets the DAO getters read these without a lock and still see a fully built DAO once
     * another thread has published it.
     */
    private volatile DivisionDao divisionDao;
    private volatile DistrictDao districtDao;
    private volatile CalendarDao calendarDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views; the tracker watches
        // only the three named tables.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "divisions", "districts", "calendar");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 4 is the schema version that RoomOpenHelper compares with the file's stored version
        // to decide whether to migrate. The two strings passed after the delegate are the identity
        // hash that createAllTables writes, and a second, legacy hash that is also accepted.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is a plain NOT NULL integer primary key; ids come from the data, with no
                // autoincrement.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `divisions` (`id` INTEGER NOT NULL, `division_name_english` TEXT NOT NULL, `division_name_bangla` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // division_id is stored as a plain column with no foreign key, which matches the
                // empty foreign key set expected in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `districts` (`id` INTEGER NOT NULL, `division_id` INTEGER NOT NULL, `district_name_english` TEXT NOT NULL, `district_name_bangla` TEXT NOT NULL, `sahri_difference` INTEGER NOT NULL, `iftar_difference` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `calendar` (`id` INTEGER NOT NULL, `date` TEXT NOT NULL, `sahri_time` TEXT NOT NULL, `iftar_time` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table holds the identity hash. It is compared on open, so a schema
                // change made without a version bump is detected.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a94cde586e05461b1c5a8264855ea103')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `divisions`");
                _db.execSQL("DROP TABLE IF EXISTS `districts`");
                _db.execSQL("DROP TABLE IF EXISTS `calendar`");
                // mCallbacks is null when no callbacks were registered on the builder, so the loop
                // is skipped.
                if(AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the database file was newly created, after createAllTables.
                if(AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened connection is stored and the invalidation tracker is set up on it
                // before the callbacks run, so callbacks already see a ready database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if(AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes the library's FTS content-sync triggers after any migration, so they can
                // be created again to match the current schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table is checked in turn: the expected TableInfo is built, the real one is
                // read with TableInfo.read, and the two are compared. The first mismatch returns
                // false with both versions in the message. In each Column, true means NOT NULL and
                // the next number is the column's position in the primary key. id gets 1, the
                // first key column, and every other column gets 0, meaning not part of the key.
                HashMap<String, TableInfo.Column> _columnsDivisions = new HashMap<>(3);
                _columnsDivisions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
                _columnsDivisions.put("division_name_english", new TableInfo.Column("division_name_english", "TEXT", true, 0, (String)null, 1));
                _columnsDivisions.put("division_name_bangla", new TableInfo.Column("division_name_bangla", "TEXT", true, 0, (String)null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDivisions = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDivisions = new HashSet<>(0);
                TableInfo _infoDivisions = new TableInfo("divisions", _columnsDivisions, _foreignKeysDivisions, _indicesDivisions);
                TableInfo _existingDivisions = TableInfo.read(_db, "divisions");
                // The districts and calendar checks run only when divisions matched.
                if(!_infoDivisions.equals(_existingDivisions)) {
                    return new RoomOpenHelper.ValidationResult(false, "divisions(com.garvavia.ramadan.data.db.entity.Division).\n Expected:\n" + _infoDivisions + "\n" + " Found:\n" + _existingDivisions);
                } else {
                    HashMap<String, TableInfo.Column> _columnsDistricts = new HashMap<>(8);
                    _columnsDistricts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
                    _columnsDistricts.put("division_id", new TableInfo.Column("division_id", "INTEGER", true, 0, (String)null, 1));
                    _columnsDistricts.put("district_name_english", new TableInfo.Column("district_name_english", "TEXT", true, 0, (String)null, 1));
                    _columnsDistricts.put("district_name_bangla", new TableInfo.Column("district_name_bangla", "TEXT", true, 0, (String)null, 1));
                    _columnsDistricts.put("sahri_difference", new TableInfo.Column("sahri_difference", "INTEGER", true, 0, (String)null, 1));
                    _columnsDistricts.put("iftar_difference", new TableInfo.Column("iftar_difference", "INTEGER", true, 0, (String)null, 1));
                    _columnsDistricts.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, (String)null, 1));
                    _columnsDistricts.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, (String)null, 1));
                    HashSet<TableInfo.ForeignKey> _foreignKeysDistricts = new HashSet<>(0);
                    HashSet<TableInfo.Index> _indicesDistricts = new HashSet<>(0);
                    TableInfo _infoDistricts = new TableInfo("districts", _columnsDistricts, _foreignKeysDistricts, _indicesDistricts);
                    TableInfo _existingDistricts = TableInfo.read(_db, "districts");
                    if(!_infoDistricts.equals(_existingDistricts)) {
                        return new RoomOpenHelper.ValidationResult(false, "districts(com.garvavia.ramadan.data.db.entity.District).\n Expected:\n" + _infoDistricts + "\n" + " Found:\n" + _existingDistricts);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsRamadanCalendar = new HashMap<>(4);
                        _columnsRamadanCalendar.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
                        _columnsRamadanCalendar.put("date", new TableInfo.Column("date", "TEXT", true, 0, (String)null, 1));
                        _columnsRamadanCalendar.put("sahri_time", new TableInfo.Column("sahri_time", "TEXT", true, 0, (String)null, 1));
                        _columnsRamadanCalendar.put("iftar_time", new TableInfo.Column("iftar_time", "TEXT", true, 0, (String)null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysRamadanCalendar = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesRamadanCalendar = new HashSet<>(0);
                        TableInfo _infoRamadanCalendar = new TableInfo("calendar", _columnsRamadanCalendar, _foreignKeysRamadanCalendar, _indicesRamadanCalendar);
                        TableInfo _existingRamadanCalendar = TableInfo.read(_db, "calendar");
                        // Valid only when all three tables matched.
                        return !_infoRamadanCalendar.equals(_existingRamadanCalendar)?new RoomOpenHelper.ValidationResult(false, "calendar(com.garvavia.ramadan.data.db.entity.RamadanCalendar).\n Expected:\n" + _infoRamadanCalendar + "\n" + " Found:\n" + _existingRamadanCalendar):new RoomOpenHelper.ValidationResult(true, (String)null);
                    }
                }
            }
        }, "a94cde586e05461b1c5a8264855ea103", "954920042b6718057dc864a91ae8e256");
        // The helper takes the name and context from the Room configuration and _openCallback as
        // its callback, so create, open and migrate all pass through the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // This check throws on the main thread unless the builder allowed main-thread queries,
        // which AppDatabase does.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so the tables are either all emptied or
            // all left as they were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `divisions`");
            _db.execSQL("DELETE FROM `districts`");
            _db.execSQL("DELETE FROM `calendar`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These steps run even if a delete failed. The full WAL checkpoint writes the log back
            // into the main file. VACUUM cannot run inside a transaction, so it is skipped when an
            // outer transaction is still open, for example when this call was made from inside
            // one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DivisionDao getDivisionDao() {
        // Double-checked creation: the fast path returns the published DAO without locking. The
        // second check inside the lock stops two racing threads from each building a
        // DivisionDaoImpl.
        if(this.divisionDao != null) {
            return this.divisionDao;
        }
        synchronized(this) {
            if(this.divisionDao == null) {
                this.divisionDao = new DivisionDaoImpl(this);
            }
            return this.divisionDao;
        }
    }

    @Override
    public DistrictDao getDistrictDao() {
        // Same double-checked creation as getDivisionDao.
        if(this.districtDao != null) {
            return this.districtDao;
        }
        synchronized(this) {
            if(this.districtDao == null) {
                this.districtDao = new DistrictDaoImpl(this);
            }
            return this.districtDao;
        }
    }

    @Override
    public CalendarDao getCalendarDao() {
        // Same double-checked creation as getDivisionDao.
        if(this.calendarDao != null) {
            return this.calendarDao;
        }
        synchronized(this) {
            if(this.calendarDao == null) {
                this.calendarDao = new CalendarDaoImpl(this);
            }
            return this.calendarDao;
        }
    }
}
