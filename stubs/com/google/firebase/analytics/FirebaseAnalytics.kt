// Stand-in for Firebase Analytics, a phone-home service that is not rebuilt here: logEvent keeps
// the events in memory and sends nothing anywhere.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics {

    private val events = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }
}
