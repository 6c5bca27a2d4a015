/*
 * Room query for all Ramadan calendar days, ordered by id, implemented by CalendarDaoImpl.
 */
package com.garvavia.ramadan.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.garvavia.ramadan.data.db.entity.RamadanCalendar

@Dao
interface CalendarDao {
    @Query("SELECT * FROM calendar ORDER BY id")
    fun getAll(): List<RamadanCalendar>
}
