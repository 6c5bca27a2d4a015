package com.garvavia.quran.data.db.entity

import androidx.annotation.Keep

/**
 * One row of sura_ayats: id is the ayat's number in the whole Quran, ayatId its number in the sura.
 * bookmarked is not a column; the DAO queries work it out from the bookmarks table.
 */
@Keep
data class AyatEntity(
    val id: Int,
    val suraId: Int,
    val ayatId: Int,
    val ayat: String,
    val pronunciation: String,
    val meaning: String,
    var bookmarked: Boolean
)
