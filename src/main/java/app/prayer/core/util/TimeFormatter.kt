/*
 * Renders a Long in Bangla digits by converting its decimal text.
 */
package app.prayer.core.util

import prayer.app.core.util.StringUtil

object TimeFormatter {

    /** The number in Bangla digits, e.g. 25 gives "২৫". */
    @JvmStatic
    fun formatNumber(number: Long): String = StringUtil.convertToBanglaDigits(number.toString())
}
