package com.garvavia.quran.data.db.entity

import androidx.annotation.Keep

/** One row of bookmarks; ayatId is sura_ayats.id. An id of 0 lets the database pick one. */
@Keep
data class Bookmark(
    val id: Int = 0,
    val ayatId: Int
)
