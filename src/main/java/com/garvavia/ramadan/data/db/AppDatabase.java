/*
 * Room database over the divisions, districts and calendar tables, kept as one lazily built
 * instance for the process. It gets its Context from RamadanInitProvider, so the provider must
 * have been created first.
 */
package com.garvavia.ramadan.data.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garvavia.ramadan.RamadanInitProvider;
import com.garvavia.ramadan.data.db.dao.CalendarDao;
import com.garvavia.ramadan.data.db.dao.DistrictDao;
import com.garvavia.ramadan.data.db.dao.DivisionDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Null until the first getInstance call, then reused for all later calls.
     */
    private static AppDatabase instance;

    public abstract DivisionDao getDivisionDao();

    public abstract DistrictDao getDistrictDao();

    public abstract CalendarDao getCalendarDao();

    // Builds the database from the bundled asset on first use
    public static AppDatabase getInstance() {
        if(instance == null) {
            // getInstance on the provider throws if the provider's onCreate has not run yet.
            RoomDatabase.Builder builder = Room.databaseBuilder(RamadanInitProvider.Companion.getInstance().getContext(), AppDatabase.class, "ramadan_app.db");
            // On first creation the database file is copied from the bundled asset of the same
            // name, instead of starting empty.
            builder.createFromAsset("ramadan_app.db");
            // Room otherwise throws when queries run on the main thread.
            builder.allowMainThreadQueries();
            // A schema version change with no migration drops and recreates the tables rather than
            // failing to open.
            builder.fallbackToDestructiveMigration();
            instance = (AppDatabase)builder.build();
        }

        return instance;
    }
}
