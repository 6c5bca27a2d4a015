/*
 * Implements CalendarDao with Room's helpers: acquires a pooled statement, runs it on the given
 * database, and maps each cursor row to a RamadanCalendar by column name.
 */
package com.garvavia.ramadan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.garvavia.ramadan.data.db.entity.RamadanCalendar;

import java.util.ArrayList;
import java.util.List;

public final class CalendarDaoImpl implements CalendarDao {
    private final RoomDatabase __db;

    public CalendarDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<RamadanCalendar> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM calendar ORDER BY id", 0);
        __db.assertNotSuspendingTransaction();
        // The false asks for the cursor as is rather than a copy, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looking columns up by name throws if one is missing, so a changed schema fails here
            // instead of reading the wrong field.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _sahri = CursorUtil.getColumnIndexOrThrow(_cursor, "sahri_time");
            final int _iftar = CursorUtil.getColumnIndexOrThrow(_cursor, "iftar_time");
            final List<RamadanCalendar> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new RamadanCalendar(_cursor.getInt(_id), _cursor.getString(_date), _cursor.getString(_sahri), _cursor.getString(_iftar)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
