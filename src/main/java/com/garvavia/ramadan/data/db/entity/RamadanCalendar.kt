package com.garvavia.ramadan.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One day of Ramadan: its date (yyyy-MM-dd) and Dhaka's sahri and iftar times (HH:mm). */
@Entity(tableName = "calendar")
data class RamadanCalendar(
    @PrimaryKey val id: Int,
    val date: String,
    @ColumnInfo(name = "sahri_time") val sahriTime: String,
    @ColumnInfo(name = "iftar_time") val iftarTime: String
)
