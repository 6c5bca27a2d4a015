/*
 * Reads sura_ayats rows, each marked with whether a bookmark points at it.
 */
package com.garvavia.quran.data.db.dao

import com.garvavia.quran.data.db.entity.AyatEntity

interface AyatDao {
    /** The sura's ayats in order, each with its bookmark flag. */
    fun getAyatsBySura(suraId: Int): List<AyatEntity>

    fun getAyatById(id: Int): AyatEntity?
}
