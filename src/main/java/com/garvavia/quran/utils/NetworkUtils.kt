package com.garvavia.quran.utils

import shared.lib.app.utils.AppUtils

/**
 * Forwards the connectivity check to AppUtils unchanged.
 */
object NetworkUtils {

    /** True when the device has a connected network. */
    fun isNetworkAvailable(): Boolean = AppUtils.isNetworkAvailable()
}
