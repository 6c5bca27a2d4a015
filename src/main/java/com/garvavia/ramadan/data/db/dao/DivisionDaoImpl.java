/*
 * Implements DivisionDao with Room's helpers: runs the query with no bound arguments on the given
 * database and maps each row to a Division holding its id and its English and Bangla names.
 */
package com.garvavia.ramadan.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.garvavia.ramadan.data.db.entity.Division;

import java.util.ArrayList;
import java.util.List;

public final class DivisionDaoImpl implements DivisionDao {
    private final RoomDatabase __db;

    public DivisionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<Division> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM divisions ORDER BY id", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _english = CursorUtil.getColumnIndexOrThrow(_cursor, "division_name_english");
            final int _bangla = CursorUtil.getColumnIndexOrThrow(_cursor, "division_name_bangla");
            // Sized to the cursor's row count, so filling it never grows the list.
            final List<Division> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new Division(_cursor.getInt(_id), _cursor.getString(_english), _cursor.getString(_bangla)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
