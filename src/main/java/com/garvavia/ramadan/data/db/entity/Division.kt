/*
 * Room entity for one row of the divisions table; name holds the Bangla name, nameEnglish the
 * English one.
 */
package com.garvavia.ramadan.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "divisions")
data class Division(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "division_name_english") val nameEnglish: String,
    @ColumnInfo(name = "division_name_bangla") val name: String
)
