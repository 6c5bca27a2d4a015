// Stand-in for the Firebase entry object that the analytics extensions hang on (see
// com.google.firebase.analytics.FirebaseAnalytics).
package com.google.firebase.ktx

object Firebase
