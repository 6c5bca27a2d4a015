/*
 * Sends named events to Firebase Analytics. A non-null value goes as its toString under "value",
 * and a null one sends the event with no parameters.
 */
package com.garvavia.core.analytics

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/** Hands the app's events to Firebase Analytics. */
object AnalyticsTracker {

    /** Logs event with its value, if any, as the parameter "value". */
    fun track(event: String, value: Any?) {
        val params = ParametersBuilder()
        if (value != null) params.param("value", value.toString())
        Firebase.analytics.logEvent(event, params.bundle)
    }
}
