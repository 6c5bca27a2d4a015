/*
 * Declares bookmark reads and writes; a bookmark holds only the sura_ayats id it points at.
 */
package com.garvavia.quran.data.db.dao

import com.garvavia.quran.data.db.entity.AyatEntity
import com.garvavia.quran.data.db.entity.Bookmark
import com.garvavia.quran.data.db.entity.Sura

interface BookmarkDao {
    fun getSuraById(id: Int): Sura?

    /** The bookmarked ayats, in the order they were bookmarked. */
    fun getBookmarkedAyats(): List<AyatEntity>

    fun insert(bookmark: Bookmark)

    fun deleteByAyatId(ayatId: Int)
}
