/*
 * Shared Robolectric helpers for the app tests: rebuilding a fresh app process, starting
 * MainActivity, driving the home tiles and drawer, and reading the navigation state. Work posted
 * to the main thread runs only when the looper is idled, so each interaction is followed by idle.
 * serve binds the local API server for network tests. waitFor advances both clocks until a
 * condition holds.
 */
package com.garvavia.prayerapp

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.activity.MainActivity
import com.garvavia.quran.QuranInitProvider
import com.garvavia.ramadan.RamadanInitProvider
import androidx.navigation.Navigation
import com.google.android.material.navigation.NavigationView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.ApiServer
import java.net.BindException
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * The host's part of starting the app's process: Android creates the manifest's providers before
 * any activity, Robolectric only when something asks for them. The database singletons, the night
 * mode and the view-model factory's Application of an earlier test's process are dropped.
 */
fun startAppProcess() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }
        .setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        .get(null) as MutableCollection<*>).clear()
    // runCatching skips a class that cannot be loaded or lacks the field.
    for (database in listOf("com.garvavia.ramadan.data.db.AppDatabase", "com.garvavia.quran.data.db.AppDatabase")) {
        runCatching { Class.forName(database).getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }
    // The providers are created last, after the singletons are cleared, so whatever they set up
    // starts from the new Application. PrefsHelper and AppUtils reach their Context through
    // QuranInitProvider.getInstance, so this must run before them.
    Robolectric.setupContentProvider(QuranInitProvider::class.java, "com.garvavia.prayerapp.quraninitprovider")
    Robolectric.setupContentProvider(RamadanInitProvider::class.java, "com.garvavia.prayerapp.ramadaninitprovider")
}

/**
 * Advances the main looper's clock by 100 ms and runs every task due by then, such as posted
 * navigation or layout.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** Starts MainActivity, the launcher activity, as Android would. */
fun startMain(intent: Intent? = null): ActivityController<MainActivity> =
    (if (intent == null) Robolectric.buildActivity(MainActivity::class.java) else Robolectric.buildActivity(MainActivity::class.java, intent))
        .setup().also { idle() }

/** Taps the home screen's tile at this position. */
fun tapTile(activity: MainActivity, position: Int) {
    // Scrolls first because RecyclerView only has holders for laid-out rows; without the scroll,
    // the lookup returns null and the !! throws.
    val tiles = activity.findViewById<RecyclerView>(R.id.rvOptionMenu)
    tiles.scrollToPosition(position)
    idle()
    tiles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
}

/** Chooses the drawer's item with this id. */
fun selectDrawerItem(activity: MainActivity, id: Int) {
    // Calls the activity's navigation listener directly instead of opening the drawer and
    // clicking.
    activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.navigationView).menu.findItem(id))
    idle()
}

/** The fragment that the nav host shows. */
fun shownFragment(activity: MainActivity): Fragment =
    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

/** The id of the nav host's current destination. */
fun destination(activity: MainActivity): Int =
    Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id

/** The API server stand-in on the app's port; another build may hold the port for a moment. */
fun serve(root: Path = Paths.get("stubs/server/files")): HttpServer {
    // Retries every 200 ms while the port is taken, for up to 60 s, then rethrows the last
    // BindException.
    val end = System.currentTimeMillis() + 60000
    while (true) {
        try {
            return ApiServer.start(root, 8765)
        } catch (e: BindException) {
            if (System.currentTimeMillis() > end) throw e
            Thread.sleep(200)
        }
    }
}

/** Runs the main looper, and lets background work go on, until the condition holds (15 s at most). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    // Each pass checks the condition and fails once 15 s of real time have passed. It then moves
    // Robolectric's clock 20 ms, gives background threads 5 ms of real time, and runs the
    // main-looper tasks now due.
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        SystemClock.sleep(20)
        Thread.sleep(5)
        ShadowLooper.idleMainLooper()
    }
}

/** The texts that a view tree shows. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
