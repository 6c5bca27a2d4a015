package com.garvavia.prayerapp

import androidx.appcompat.app.AppCompatDelegate
import com.garvavia.quran.QuranInitProvider
import com.garvavia.ramadan.RamadanInitProvider
import org.robolectric.Robolectric

/**
 * The host's part of starting the app's process: Android creates the manifest's providers before
 * any activity, Robolectric only when something asks for them. The database singletons and the
 * night mode of an earlier test's process are dropped.
 */
fun startAppProcess() {
    AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }
        .setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        .get(null) as MutableCollection<*>).clear()
    for (database in listOf("com.garvavia.ramadan.data.db.AppDatabase", "com.garvavia.quran.data.db.AppDatabase")) {
        runCatching { Class.forName(database).getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }
    Robolectric.setupContentProvider(QuranInitProvider::class.java, "com.garvavia.prayerapp.quraninitprovider")
    Robolectric.setupContentProvider(RamadanInitProvider::class.java, "com.garvavia.prayerapp.ramadaninitprovider")
}
