/*
 * Each ASCII digit maps to '০' plus its value, since the ten Bangla digits are consecutive code
 * points: "12:05" becomes "১২:০৫".
 */
package prayer.app.core.util

/** Western digits to Bangla digits. */
object StringUtil {

    fun convertToBanglaDigits(text: String): String =
        text.map { if (it in '0'..'9') '০' + (it - '0') else it }.joinToString("")

    fun showNumberInBangla(number: Int): String = convertToBanglaDigits(number.toString())
}
