package com.garvavia.ramadan.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A district with its place and the minutes its sahri and iftar differ from the calendar's (Dhaka)
 * times.
 */
@Entity(tableName = "districts")
data class District(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "division_id") val divisionId: Int,
    @ColumnInfo(name = "district_name_english") val nameEnglish: String,
    @ColumnInfo(name = "district_name_bangla") val name: String,
    @ColumnInfo(name = "sahri_difference") val sahriDifference: Int,
    @ColumnInfo(name = "iftar_difference") val iftarDifference: Int,
    val latitude: Double,
    val longitude: Double
)
