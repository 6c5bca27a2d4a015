/*
 * Runs the ayat queries on a Room database: each method appends a clause to AYAT_WITH_BOOKMARK,
 * binds one argument and passes the statement to readAyats. BookmarkDao_Impl reuses readAyats too;
 * it turns every row into an AyatEntity and then releases the statement.
 */
package com.garvavia.quran.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.garvavia.quran.data.db.entity.AyatEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AyatDao_Impl implements AyatDao {
    /** sura_ayats with a bookmarked column: 1 when a bookmark points at the ayat. */
    static final String AYAT_WITH_BOOKMARK = "SELECT sura_ayats.*, EXISTS(SELECT 1 FROM bookmarks WHERE bookmarks.ayat_id = sura_ayats.id) AS bookmarked FROM sura_ayats";

    private final RoomDatabase __db;

    public AyatDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<AyatEntity> getAyatsBySura(int suraId) {
        // The base query ends at FROM sura_ayats, so clauses can be appended; ORDER BY ayat_id
        // lists the sura's ayats in reading order.
        final String _sql = AYAT_WITH_BOOKMARK + " WHERE sura_id = ? ORDER BY ayat_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, suraId);
        return readAyats(__db, _statement);
    }

    @Override
    public AyatEntity getAyatById(int id) {
        final String _sql = AYAT_WITH_BOOKMARK + " WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final List<AyatEntity> _result = readAyats(__db, _statement);
        // An id with no row gives an empty list and so null; otherwise the first row read is
        // returned.
        return _result.isEmpty() ? null : _result.get(0);
    }

    /** Runs the query and reads every row; the statement is released afterwards. */
    static List<AyatEntity> readAyats(RoomDatabase __db, RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop and throw if a column is
            // missing; bookmarked is the alias of the EXISTS subquery.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSuraId = CursorUtil.getColumnIndexOrThrow(_cursor, "sura_id");
            final int _cursorIndexOfAyatId = CursorUtil.getColumnIndexOrThrow(_cursor, "ayat_id");
            final int _cursorIndexOfAyat = CursorUtil.getColumnIndexOrThrow(_cursor, "ayat");
            final int _cursorIndexOfPronunciation = CursorUtil.getColumnIndexOrThrow(_cursor, "pronunciation");
            final int _cursorIndexOfMeaning = CursorUtil.getColumnIndexOrThrow(_cursor, "meaning");
            final int _cursorIndexOfBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarked");
            final List<AyatEntity> _result = new ArrayList<AyatEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // EXISTS yields 0 or 1, so bookmarked is true only when some bookmark row has this
                // ayat's id.
                _result.add(new AyatEntity(
                        _cursor.getInt(_cursorIndexOfId),
                        _cursor.getInt(_cursorIndexOfSuraId),
                        _cursor.getInt(_cursorIndexOfAyatId),
                        _cursor.getString(_cursorIndexOfAyat),
                        _cursor.getString(_cursorIndexOfPronunciation),
                        _cursor.getString(_cursorIndexOfMeaning),
                        _cursor.getInt(_cursorIndexOfBookmarked) != 0));
            }
            return _result;
        } finally {
            // Closed and released in finally, so a missing column or a failed read still returns
            // the statement to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
