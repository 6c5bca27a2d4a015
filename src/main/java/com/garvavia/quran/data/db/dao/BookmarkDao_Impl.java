/*
 * Runs the bookmark queries on a Room database. Reads reuse AyatDao_Impl's ayat query and row
 * reader and SuraDao_Impl's sura reader. Writes go through an insert adapter and a shared delete
 * statement, both built once in the constructor, and each write runs in its own transaction.
 */
package com.garvavia.quran.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garvavia.quran.data.db.entity.AyatEntity;
import com.garvavia.quran.data.db.entity.Bookmark;
import com.garvavia.quran.data.db.entity.Sura;

import java.util.List;

@SuppressWarnings("unchecked")
public final class BookmarkDao_Impl implements BookmarkDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByAyatId;

    public BookmarkDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so Bookmark(ayatId = 7) binds 0 and 7
                // and leaves the id to the database; OR ABORT makes a constraint violation throw.
                return "INSERT OR ABORT INTO `bookmarks` (`id`,`ayat_id`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Bookmark value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getAyatId());
            }
        };
        // Compiled once and reused; each use must acquire it and release it afterwards.
        this.__preparedStmtOfDeleteByAyatId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM bookmarks WHERE ayat_id = ?";
            }
        };
    }

    @Override
    public Sura getSuraById(int id) {
        final String _sql = "SELECT * FROM sura_names WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first row is read; no matching sura gives null.
            return _cursor.moveToFirst() ? SuraDao_Impl.readSura(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AyatEntity> getBookmarkedAyats() {
        // The inner join keeps only bookmarked ayats, so every row has bookmarked true; ORDER BY
        // bookmarks.id sorts by the bookmark, not by the ayat.
        final String _sql = AyatDao_Impl.AYAT_WITH_BOOKMARK + " INNER JOIN bookmarks ON bookmarks.ayat_id = sura_ayats.id ORDER BY bookmarks.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return AyatDao_Impl.readAyats(__db, _statement);
    }

    @Override
    public void insert(Bookmark bookmark) {
        __db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookmark.insert(bookmark);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByAyatId(int ayatId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAyatId.acquire();
        _stmt.bindLong(1, ayatId);
        __db.beginTransaction();
        try {
            // Removes every bookmark on this ayat; an ayat with no bookmark is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, also when the delete throws.
            __preparedStmtOfDeleteByAyatId.release(_stmt);
        }
    }
}
