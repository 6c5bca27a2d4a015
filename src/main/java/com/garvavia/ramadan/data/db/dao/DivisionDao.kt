/*
 * Room query for all divisions in id order, implemented by DivisionDaoImpl.
 */
package com.garvavia.ramadan.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.garvavia.ramadan.data.db.entity.Division

@Dao
interface DivisionDao {
    @Query("SELECT * FROM divisions ORDER BY id")
    fun getAll(): List<Division>
}
