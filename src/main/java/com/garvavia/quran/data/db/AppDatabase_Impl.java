/*
 * Implements AppDatabase for Room at schema version 2 over three tables: sura_names, sura_ayats
 * and bookmarks. createOpenHelper hands Room a delegate that it drives on every open. For a new
 * file the delegate creates the tables and stamps the identity hash, after migrations it validates
 * each table's columns against expected maps, and on open it records the database and starts the
 * invalidation tracker. The DAO getters build each DAO on first use and bind it to this database
 * object, so all DAOs share one connection pool and one tracker.
 */
package com.garvavia.quran.data.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.garvavia.quran.data.db.dao.AyatDao;
import com.garvavia.quran.data.db.dao.AyatDao_Impl;
import com.garvavia.quran.data.db.dao.BookmarkDao;
import com.garvavia.quran.data.db.dao.BookmarkDao_Impl;
import com.garvavia.quran.data.db.dao.SuraDao;
import com.garvavia.quran.data.db.dao.SuraDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile makes a DAO that one thread assigns inside the lock fully visible to other threads
     * that take the unlocked fast path in the getters below.
     */
    private volatile SuraDao     suraDao;
    private volatile BookmarkDao bookmarkDao;
    private volatile AyatDao     ayatDao;

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        // Version 2 here must match the target of MIGRATION_1_2. The first hash passed at the end
        // of this constructor equals the one inserted into room_master_table below; Room compares
        // the two on open and throws if they differ.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must agree with the expected column
                // maps in onValidateSchema below. Otherwise that check reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sura_names` (`id` INTEGER NOT NULL, `name_ar` TEXT NOT NULL, `name_bn` TEXT NOT NULL, `name_en` TEXT NOT NULL, `meaning_en` TEXT NOT NULL, `meaning_bn` TEXT NOT NULL, `verse_count` INTEGER NOT NULL, `verse_start` INTEGER NOT NULL, `is_makki` INTEGER NOT NULL, `has_sajdah` INTEGER NOT NULL, `sajdah_ayats` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sura_ayats` (`id` INTEGER NOT NULL, `sura_id` INTEGER NOT NULL, `ayat_id` INTEGER NOT NULL, `ayat` TEXT NOT NULL, `pronunciation` TEXT NOT NULL, `meaning` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`id` INTEGER NOT NULL, `ayat_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id with INSERT OR REPLACE keeps room_master_table at a single row,
                // overwritten each time the tables are created.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a29a28b538aa86ee0e35d548e78b7ce')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // None of these tables declares foreign keys, so the drop order does not matter.
                db.execSQL("DROP TABLE IF EXISTS `sura_names`");
                db.execSQL("DROP TABLE IF EXISTS `sura_ayats`");
                db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
                // When mCallbacks is null, the tables are still dropped and no entries are called.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    // The size is read once, so entries added to mCallbacks during the loop are not
                    // visited.
                    for (int size = AppDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }

            }

            // Runs after createAllTables for a new database, so each registered
            // RoomDatabase.Callback sees the tables that already exist.
            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for (int size = AppDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // mDatabase is assigned before internalInitInvalidationTracker(db) and the loop run. Anything that reads mDatabase during
                // them gets this db rather than an earlier value.
                AppDatabase_Impl.this.mDatabase = db;
                // Sets up the tracking state that lets observers of the three tables be told when
                // rows change; it has to run before any callback issues queries.
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for (int size = AppDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            // Nothing needs to be prepared before migrations run.
            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Runs after the migration steps, including MIGRATION_1_2.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks sura_names, then sura_ayats, then bookmarks, and returns at the first table
            // whose schema differs, with a message that names the table and its entity and shows
            // the expected and found TableInfo; only when all three match does it return true with
            // a null message. Each Column gives the name, the type, whether it is NOT NULL, and
            // its position in the primary key, where 1 marks id as the only key column and 0 marks
            // every other column. For example, if the asset declared meaning as TEXT without NOT
            // NULL, equals would fail on sura_ayats and Room would throw with that message.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The capacity of 11 matches the 11 columns added below.
                HashMap _columnsSuraNames = new HashMap(11);
                _columnsSuraNames.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSuraNames.put("name_ar", new androidx.room.util.TableInfo.Column("name_ar", "TEXT", true, 0, null, 1));
                _columnsSuraNames.put("name_bn", new androidx.room.util.TableInfo.Column("name_bn", "TEXT", true, 0, null, 1));
                _columnsSuraNames.put("name_en", new androidx.room.util.TableInfo.Column("name_en", "TEXT", true, 0, null, 1));
                _columnsSuraNames.put("meaning_en", new androidx.room.util.TableInfo.Column("meaning_en", "TEXT", true, 0, null, 1));
                _columnsSuraNames.put("meaning_bn", new androidx.room.util.TableInfo.Column("meaning_bn", "TEXT", true, 0, null, 1));
                _columnsSuraNames.put("verse_count", new androidx.room.util.TableInfo.Column("verse_count", "INTEGER", true, 0, null, 1));
                _columnsSuraNames.put("verse_start", new androidx.room.util.TableInfo.Column("verse_start", "INTEGER", true, 0, null, 1));
                _columnsSuraNames.put("is_makki", new androidx.room.util.TableInfo.Column("is_makki", "INTEGER", true, 0, null, 1));
                _columnsSuraNames.put("has_sajdah", new androidx.room.util.TableInfo.Column("has_sajdah", "INTEGER", true, 0, null, 1));
                _columnsSuraNames.put("sajdah_ayats", new androidx.room.util.TableInfo.Column("sajdah_ayats", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysSuraNames = new HashSet(0);
                HashSet _indicesSuraNames = new HashSet(0);
                androidx.room.util.TableInfo _infoSuraNames = new androidx.room.util.TableInfo("sura_names", _columnsSuraNames, _foreignKeysSuraNames, _indicesSuraNames);
                // Reads the columns, foreign keys and indices that the open database actually has
                // for this table, for comparison with the expected TableInfo.
                androidx.room.util.TableInfo _existingSuraNames = androidx.room.util.TableInfo.read(db, "sura_names");
                if (!_infoSuraNames.equals(_existingSuraNames)) {
                    return new RoomOpenHelper.ValidationResult(false, "sura_names(com.garvavia.quran.data.db.entity.Sura).\n Expected:\n" + _infoSuraNames + "\n" + " Found:\n" + _existingSuraNames);
                } else {
                    HashMap _columnsSuraAyats = new HashMap(6);
                    _columnsSuraAyats.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    _columnsSuraAyats.put("sura_id", new androidx.room.util.TableInfo.Column("sura_id", "INTEGER", true, 0, null, 1));
                    _columnsSuraAyats.put("ayat_id", new androidx.room.util.TableInfo.Column("ayat_id", "INTEGER", true, 0, null, 1));
                    _columnsSuraAyats.put("ayat", new androidx.room.util.TableInfo.Column("ayat", "TEXT", true, 0, null, 1));
                    _columnsSuraAyats.put("pronunciation", new androidx.room.util.TableInfo.Column("pronunciation", "TEXT", true, 0, null, 1));
                    _columnsSuraAyats.put("meaning", new androidx.room.util.TableInfo.Column("meaning", "TEXT", true, 0, null, 1));
                    HashSet _foreignKeysSuraAyats = new HashSet(0);
                    HashSet _indicesSuraAyats = new HashSet(0);
                    androidx.room.util.TableInfo _infoSuraAyats = new androidx.room.util.TableInfo("sura_ayats", _columnsSuraAyats, _foreignKeysSuraAyats, _indicesSuraAyats);
                    androidx.room.util.TableInfo _existingSuraAyats = androidx.room.util.TableInfo.read(db, "sura_ayats");
                    if (!_infoSuraAyats.equals(_existingSuraAyats)) {
                        return new RoomOpenHelper.ValidationResult(false, "sura_ayats(com.garvavia.quran.data.db.entity.Ayat).\n Expected:\n" + _infoSuraAyats + "\n" + " Found:\n" + _existingSuraAyats);
                    } else {
                        HashMap _columnsBookmarks = new HashMap(2);
                        _columnsBookmarks.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        _columnsBookmarks.put("ayat_id", new androidx.room.util.TableInfo.Column("ayat_id", "INTEGER", true, 0, null, 1));
                        HashSet _foreignKeysBookmarks = new HashSet(0);
                        HashSet _indicesBookmarks = new HashSet(0);
                        androidx.room.util.TableInfo _infoBookmarks = new androidx.room.util.TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
                        androidx.room.util.TableInfo _existingBookmarks = androidx.room.util.TableInfo.read(db, "bookmarks");
                        return !_infoBookmarks.equals(_existingBookmarks) ? new RoomOpenHelper.ValidationResult(false, "bookmarks(com.garvavia.quran.data.db.entity.Bookmark).\n Expected:\n" + _infoBookmarks + "\n" + " Found:\n" + _existingBookmarks) : new RoomOpenHelper.ValidationResult(true, null);
                    }
                }
            }
        }, "9a29a28b538aa86ee0e35d548e78b7ce", "384dfca93220f0e9d9e74b9a3bbf0cbe");
        // Wraps the RoomOpenHelper as the callback of the SQLite helper that the configured
        // factory creates under config.name, so create, upgrade and open events pass through the
        // delegate above.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(openHelper);
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration = builder.build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // Tracks changes to the three tables; no views or shadow tables exist, so both maps are
        // empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"sura_names", "sura_ayats", "bookmarks"});
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, which
        // AppDatabase.getDatabase does.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sura_names`");
            _db.execSQL("DELETE FROM `sura_ayats`");
            _db.execSQL("DELETE FROM `bookmarks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint writes the write-ahead log back into the main file before VACUUM
            // compacts it; the cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SuraDao getSuraDao() {
        // Double-checked creation: the unlocked read serves every call after the first, and the
        // second null check inside the lock makes sure two racing threads create only one
        // SuraDao_Impl.
        if (suraDao != null) {
            return suraDao;
        } else {
            synchronized (this) {
                if (suraDao == null) {
                    suraDao = new SuraDao_Impl(this);
                }

                return suraDao;
            }
        }
    }

    @Override
    public AyatDao getAyatDao() {
        // Same double-checked creation as getSuraDao, producing one AyatDao_Impl.
        if (ayatDao != null) {
            return ayatDao;
        } else {
            synchronized (this) {
                if (ayatDao == null) {
                    ayatDao = new AyatDao_Impl(this);
                }

                return ayatDao;
            }
        }
    }

    @Override
    public BookmarkDao getBookmarkDao() {
        // Same double-checked creation as getSuraDao, producing one BookmarkDao_Impl.
        if (bookmarkDao != null) {
            return bookmarkDao;
        } else {
            synchronized (this) {
                if (bookmarkDao == null) {
                    bookmarkDao = new BookmarkDao_Impl(this);
                }

                return bookmarkDao;
            }
        }
    }
}
