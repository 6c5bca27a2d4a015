/*
 * Turns a district's latitude and longitude into the day's seven times with the adhan library,
 * shifts each by a saved correction, and builds from them the day's prayer rows and forbidden
 * windows; nameIds, correctionKeys and the list from times share one index order.
 */
package prayer.app.core.util

import android.content.Context
import androidx.preference.PreferenceManager
import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.Madhab
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.Prayer
import com.garvavia.ramadan.data.db.entity.District
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * A district's prayer times, computed by the adhan library with Bangladesh's usual method
 * (Karachi angles, Hanafi asr) in Bangladesh time, each moved by the user's correction in minutes.
 */
object PrayerTimeCalculator {

    val zone: DateTimeZone = DateTimeZone.forID("Asia/Dhaka")

    /** The names of fazar, sunrise, zohar, asr, sunset, magrib and isha. */
    val nameIds = intArrayOf(
        R.string.label_fazar, R.string.label_sunrise, R.string.label_zohar, R.string.label_asr,
        R.string.label_sunset, R.string.label_magrib, R.string.label_isha
    )

    /** The preference keys of their corrections, in the same order. */
    val correctionKeys = intArrayOf(
        R.string.fazar_correction, R.string.sunrise_correction, R.string.zohar_correction, R.string.asr_correction,
        R.string.sunset_correction, R.string.magrib_correction, R.string.isha_correction
    )

    /** Fazar, sunrise, zohar, asr, sunset, magrib and isha of the day, each with its correction. */
    fun times(context: Context, district: District, day: LocalDate): List<DateTime> {
        val parameters = CalculationMethod.KARACHI.parameters.apply { madhab = Madhab.HANAFI }
        val times = PrayerTimes(
            Coordinates(district.latitude, district.longitude),
            DateComponents(day.year, day.monthOfYear, day.dayOfMonth), parameters
        )
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The sunset slot also takes adhan's maghrib, so sunset and magrib differ only by their
        // corrections; each time is put in Dhaka's zone, its milliseconds dropped and its
        // correction added (default 0), so fajr 04:12:37.450 with correction 2 becomes
        // 04:14:37.000.
        return listOf(times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.maghrib, times.isha)
            .mapIndexed { i, time -> DateTime(time, zone).withMillisOfSecond(0).plusMinutes(prefs.getInt(context.getString(correctionKeys[i]), 0)) }
    }

    /** The day's rows: the five prayers with their windows (isha ends at the next fazar), and sunrise and sunset. */
    fun prayers(context: Context, district: District, day: LocalDate): List<Prayer> {
        val t = times(context, district, day)
        // Isha ends at the next day's fazar, so prayers computes a second day's times and reads
        // the corrections again.
        val nextFazar = times(context, district, day.plusDays(1))[0]
        val names = nameIds.map { context.getString(it) }
        // Zohar ends at asr, asr at sunset and magrib at isha; sunrise and sunset get no end.
        return listOf(
            Prayer(names[0], t[0], t[1]),
            Prayer(names[1], t[1], null, false),
            Prayer(names[2], t[2], t[3]),
            Prayer(names[3], t[3], t[4]),
            Prayer(names[4], t[4], null, false),
            Prayer(names[5], t[5], t[6]),
            Prayer(names[6], t[6], nextFazar)
        )
    }

    /** The day's forbidden windows: 15 minutes from sunrise, 10 minutes before zohar, 15 minutes before sunset. */
    fun forbiddenWindows(context: Context, district: District, day: LocalDate): List<Pair<DateTime, DateTime>> {
        val t = times(context, district, day)
        // Example with corrected times sunrise 05:50, zohar 12:00 and sunset 18:10: 05:50–06:05,
        // 11:50–12:00 and 17:55–18:10.
        return listOf(t[1] to t[1].plusMinutes(15), t[2].minusMinutes(10) to t[2], t[4].minusMinutes(15) to t[4])
    }

    /**
     * Today's date in Dhaka, whatever the device's time zone.
     */
    fun today(): LocalDate = LocalDate.now(zone)
}
