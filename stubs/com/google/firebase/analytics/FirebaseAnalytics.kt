// Stand-in for Firebase Analytics, a phone-home service that is not rebuilt here: logEvent
// sends nothing anywhere.
package com.google.firebase.analytics

import android.os.Bundle

/**
 * The real class is obtained through getInstance(Context).
 */
class FirebaseAnalytics {

    fun logEvent(name: String, params: Bundle?) {}
}
