/*
 * Builds and caches one Room database for the app, opened from the bundled quran_app.db asset and
 * upgraded from version 1 to 2 by MIGRATION_1_2, which rewrites the meaning text of a single ayat.
 * The Context comes from QuranInitProvider, so getDatabase throws IllegalStateException if it is
 * called before that provider's onCreate. AppDatabase_Impl implements the abstract DAO getters,
 * and callers reach the tables through them.
 */
package com.garvavia.quran.data.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garvavia.quran.QuranInitProvider;
import com.garvavia.quran.data.db.dao.AyatDao;
import com.garvavia.quran.data.db.dao.BookmarkDao;
import com.garvavia.quran.data.db.dao.SuraDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Null until the first getDatabase call builds it; every later call returns this same object.
     */
    private static AppDatabase instance;

    public abstract SuraDao getSuraDao();

    public abstract AyatDao getAyatDao();

    public abstract BookmarkDao getBookmarkDao();

    // replaces the meaning of sura 11, ayat 40
    static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Room runs this once, when it opens a file whose stored version is 1; rows other than
            // sura_id 11, ayat_id 40 are left as they were.
            database.execSQL("UPDATE sura_ayats SET meaning = '\u0985\u09ac\u09b6\u09c7\u09b7\u09c7 \u09af\u0996\u09a8 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u0986\u09a6\u09c7\u09b6 \u0986\u09b8\u09b2 \u098f\u09ac\u0982 \u09ad\u09c2\u09aa\u09c3\u09b7\u09cd\u09a0 \u0989\u09a5\u09b2\u09c7 \u0989\u09a0\u09b2; \u0986\u09ae\u09b0\u09be \u09ac\u09b2\u09b2\u09be\u09ae, \u098f\u09a4\u09c7 \u0989\u09a0\u09bf\u09df\u09c7 \u09a8\u09bf\u09a8 \u09aa\u09cd\u09b0\u09a4\u09cd\u09af\u09c7\u0995 \u09b6\u09cd\u09b0\u09c7\u09a3\u09c0\u09b0 \u09af\u09c1\u0997\u09b2\u09c7\u09b0 \u09a6\u09c1\u099f\u09bf, \u09af\u09be\u09a6\u09c7\u09b0 \u09ac\u09bf\u09b0\u09c1\u09a6\u09cd\u09a7\u09c7 \u09aa\u09c2\u09b0\u09cd\u09ac-\u09b8\u09bf\u09a6\u09cd\u09a7\u09be\u09a8\u09cd\u09a4 \u09b9\u09df\u09c7\u099b\u09c7 \u09a4\u09be\u09b0\u09be \u099b\u09be\u09dc\u09be \u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u09b0\u09bf\u09ac\u09be\u09b0-\u09aa\u09b0\u09bf\u099c\u09a8\u0995\u09c7 \u098f\u09ac\u0982 \u09af\u09be\u09b0\u09be \u0988\u09ae\u09be\u09a8 \u098f\u09a8\u09c7\u099b\u09c7 \u09a4\u09be\u09a6\u09c7\u09b0\u0995\u09c7\u0964 \u0986\u09b0 \u09a4\u09be\u09b0 \u09b8\u09be\u09a5\u09c7 \u0988\u09ae\u09be\u09a8 \u098f\u09a8\u09c7\u099b\u09bf\u09b2 \u0995\u09c7\u09ac\u09b2 \u0985\u09b2\u09cd\u09aa \u0995\u09df\u09c7\u0995\u099c\u09a8\u0964'WHERE sura_id = 11 AND ayat_id = 40");
        }
    };

    public static AppDatabase getDatabase() {
        if (null == instance) {
            // Both this name and the one passed to builder.createFromAsset below are "quran_app.db". Change them
            // together.
            RoomDatabase.Builder builder = Room.databaseBuilder(QuranInitProvider.Companion.getInstance().getContext(), AppDatabase.class, "quran_app.db");
            // Room copies this asset into place only when no database file exists yet; an existing
            // file is opened and migrated instead.
            builder.createFromAsset("quran_app.db");
            builder.addMigrations(MIGRATION_1_2);
            // Lets DAO calls run on the main thread rather than making Room throw
            // IllegalStateException; it also lets clearAllTables in AppDatabase_Impl pass its
            // main-thread check.
            builder.allowMainThreadQueries();
            instance = (AppDatabase) builder.build();
        }

        return instance;
    }
}
