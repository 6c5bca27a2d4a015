// Stand-in for Firebase's event parameter builder (see FirebaseAnalytics): collects the
// parameters into a Bundle.
package com.google.firebase.analytics.ktx

import android.os.Bundle

/**
 * The real builder also takes Long values.
 */
class ParametersBuilder {

    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Double) = bundle.putDouble(key, value)
}
