/*
 * Converts a Joda DateTime to Joda's Islamic chronology in the same zone and renders day, Bangla
 * month name and year, then turns the digits Bangla.
 */
package prayer.app.core.util

import org.joda.time.DateTime
import org.joda.time.chrono.IslamicChronology

/** A date as its Hijri day, month and year in Bangla, e.g. "১২ রমজান, ১৪৪৮ হিজরি". */
object HijriDateFormatter {

    private val months = arrayOf(
        "মহররম", "সফর", "রবিউল আউয়াল", "রবিউস সানি", "জমাদিউল আউয়াল", "জমাদিউস সানি",
        "রজব", "শাবান", "রমজান", "শাওয়াল", "জিলকদ", "জিলহজ"
    )

    fun format(date: DateTime): String {
        val hijri = date.withChronology(IslamicChronology.getInstance(date.zone))
        // monthOfYear runs from 1 to 12, hence minus 1 to index the array.
        return StringUtil.convertToBanglaDigits("${hijri.dayOfMonth} ${months[hijri.monthOfYear - 1]}, ${hijri.year} হিজরি")
    }
}
