package com.garvavia.quran.utils

import android.content.res.Resources
import kotlin.math.roundToInt

object DimensionUtils {

    /** dp to pixels at the screen's density, rounded. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
