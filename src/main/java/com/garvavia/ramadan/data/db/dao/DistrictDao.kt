/*
 * Room queries for districts: those of one division in id order, and a single district by id, null
 * when none matches.
 */
package com.garvavia.ramadan.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.garvavia.ramadan.data.db.entity.District

@Dao
interface DistrictDao {
    @Query("SELECT * FROM districts WHERE division_id = ? ORDER BY id")
    fun getByDivision(divisionId: Int): List<District>

    @Query("SELECT * FROM districts WHERE id = ?")
    fun getById(id: Int): District?
}
