/*
 * Models the rows of the prayer times list. The sealed class gives either a header or a prayer
 * row, and PrayerRecord ties a prayer to its day and day offset to give the row's deadline and
 * state. A row whose day starts at midnight counts as completed from the next midnight on.
 */
package com.garvavia.prayerapp.model

import org.joda.time.DateTime

/** A row of the prayer times list: a day's header, or one of that day's prayers. */
sealed class PrayerListItem {

    data class Header(val date: DateTime) : PrayerListItem()

    data class Prayer(private val record: PrayerRecord) : PrayerListItem() {
        fun getPrayerRecord(): PrayerRecord = record
    }
}

/**
 * One prayer of the list with its day, which lies dayOffset days after today (the user's day,
 * offset 0).
 */
data class PrayerRecord(val prayer: Prayer, private val date: DateTime, private val dayOffset: Int) {

    /** The start of the row's day. */
    fun getDate(): DateTime = date

    /** When the row's time runs out: the prayer's end, or the moment itself for sunrise and sunset. */
    fun getPrayerDate(): DateTime = prayer.endTime ?: prayer.startTime

    /** The row's day is over (a list kept open past midnight). */
    fun isPrayerCompleted(): Boolean = !date.plusDays(1).isAfterNow

    /** The row is one of today's (day offset 0). */
    fun isCurrentUserOffset(): Boolean = dayOffset == 0
}
