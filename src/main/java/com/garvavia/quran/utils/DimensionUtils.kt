/*
 * Forwards to AppUtils; @JvmStatic lets Java call it statically.
 */
package com.garvavia.quran.utils

import shared.lib.app.utils.AppUtils

object DimensionUtils {

    /** dp to pixels at the screen's density, rounded. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = AppUtils.dpToPx(dp)
}
