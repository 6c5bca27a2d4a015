package com.garvavia.quran.utils

import android.content.Context
import android.net.ConnectivityManager
import com.garvavia.quran.QuranInitProvider

object NetworkUtils {

    /** True when the device has a connected network. */
    fun isNetworkAvailable(): Boolean {
        val context = QuranInitProvider.getInstance()!!.context!!
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
