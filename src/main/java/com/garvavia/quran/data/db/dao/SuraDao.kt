/*
 * Reads every sura_names row, in id order.
 */
package com.garvavia.quran.data.db.dao

import com.garvavia.quran.data.db.entity.Sura

interface SuraDao {
    /** SELECT * FROM sura_names ORDER BY id */
    fun getAllSuras(): List<Sura>
}
