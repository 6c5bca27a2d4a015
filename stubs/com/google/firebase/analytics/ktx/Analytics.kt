// Stand-in for the Firebase Analytics Kotlin extensions (see FirebaseAnalytics): Java sees
// AnalyticsKt.getAnalytics(Firebase.INSTANCE).
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAnalytics()

/**
 * The real getter needs an initialized FirebaseApp.
 */
val Firebase.analytics: FirebaseAnalytics get() = instance
