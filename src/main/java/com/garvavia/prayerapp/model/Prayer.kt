/*
 * Models one prayer of a day and tells whether it is running now.
 */
package com.garvavia.prayerapp.model

import org.joda.time.DateTime

/**
 * One prayer time of a day: its window runs from startTime to endTime. Sunrise and sunset have no
 * end and show no start/end labels.
 */
data class Prayer(
    val name: String,
    val startTime: DateTime,
    val endTime: DateTime?,
    val isShowTimeLabels: Boolean = true,
    val image: Int? = null
) {
    /**
     * True when start ≤ now < end, and always false without an end.
     */
    val isHappeningNow: Boolean
        get() = endTime != null && !startTime.isAfterNow && endTime.isAfterNow
}
