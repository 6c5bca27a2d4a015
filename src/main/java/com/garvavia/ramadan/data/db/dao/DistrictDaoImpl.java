/*
 * Implements DistrictDao with Room's helpers: each method acquires a statement, binds its single
 * argument and hands it to query, which runs it, maps every row to a District and releases the
 * statement.
 */
package com.garvavia.ramadan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.garvavia.ramadan.data.db.entity.District;

import java.util.ArrayList;
import java.util.List;

public final class DistrictDaoImpl implements DistrictDao {
    private final RoomDatabase __db;

    public DistrictDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<District> getByDivision(final int divisionId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM districts WHERE division_id = ? ORDER BY id", 1);
        // Bind indexes start at 1; the Int id is widened to a long.
        _statement.bindLong(1, divisionId);
        return query(_statement);
    }

    @Override
    public District getById(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM districts WHERE id = ?", 1);
        _statement.bindLong(1, id);
        final List<District> _result = query(_statement);
        // Reuses the list query; id is the table's primary key, so the list holds at most one row,
        // and an empty list means no such district and yields null.
        return _result.isEmpty() ? null : _result.get(0);
    }

    /**
     * Takes ownership of the statement: it is released in the finally block, so callers must not
     * touch it afterwards.
     */
    private List<District> query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _divisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "division_id");
            final int _english = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name_english");
            final int _bangla = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name_bangla");
            // The sahri and iftar differences are whole minutes, read as ints; latitude and
            // longitude are read as doubles for the prayer time calculation.
            final int _sahri = CursorUtil.getColumnIndexOrThrow(_cursor, "sahri_difference");
            final int _iftar = CursorUtil.getColumnIndexOrThrow(_cursor, "iftar_difference");
            final int _latitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _longitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final List<District> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new District(_cursor.getInt(_id), _cursor.getInt(_divisionId), _cursor.getString(_english),
                        _cursor.getString(_bangla), _cursor.getInt(_sahri), _cursor.getInt(_iftar),
                        _cursor.getDouble(_latitude), _cursor.getDouble(_longitude)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
