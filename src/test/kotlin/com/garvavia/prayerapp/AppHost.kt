package com.garvavia.prayerapp

import com.garvavia.quran.QuranInitProvider
import com.garvavia.ramadan.RamadanInitProvider
import org.robolectric.Robolectric

/**
 * The host's part of starting the app's process: Android creates the manifest's providers before
 * any activity, Robolectric only when something asks for them. The database singletons of an
 * earlier test's process are dropped.
 */
fun startAppProcess() {
    for (database in listOf("com.garvavia.ramadan.data.db.AppDatabase", "com.garvavia.quran.data.db.AppDatabase")) {
        runCatching { Class.forName(database).getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }
    Robolectric.setupContentProvider(QuranInitProvider::class.java, "com.garvavia.prayerapp.quraninitprovider")
    Robolectric.setupContentProvider(RamadanInitProvider::class.java, "com.garvavia.prayerapp.ramadaninitprovider")
}
