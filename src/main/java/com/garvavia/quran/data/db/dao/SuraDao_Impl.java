/*
 * Reads sura_names rows into Sura objects on a Room database. getAllSuras walks its cursor and
 * hands each row to readSura, which BookmarkDao_Impl also calls for a single sura.
 */
package com.garvavia.quran.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.garvavia.quran.data.db.entity.Sura;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SuraDao_Impl implements SuraDao {
    private final RoomDatabase __db;

    public SuraDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<Sura> getAllSuras() {
        final String _sql = "SELECT * FROM sura_names ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The capacity is set to the row count; an empty table gives an empty list.
            final List<Sura> _result = new ArrayList<Sura>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readSura(_cursor));
            }
            return _result;
        } finally {
            // Runs even when a row fails to read, so the cursor closes and the statement returns
            // to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /** Reads the sura_names row under the cursor. */
    static Sura readSura(Cursor _cursor) {
        // Reads the cursor's current row without moving it and looks up each column index by name
        // on every call, throwing if a column is missing. is_makki and has_sajdah are stored as
        // integers and read as true when nonzero; sajdah_ayats stays a raw string.
        return new Sura(
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name_ar")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name_bn")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name_en")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "meaning_en")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "meaning_bn")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "verse_count")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "verse_start")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_makki")) != 0,
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "has_sajdah")) != 0,
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sajdah_ayats")));
    }
}
