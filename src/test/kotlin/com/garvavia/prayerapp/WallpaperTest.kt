/*
 * Tests the wallpaper grid and the full-screen slider, with images served from a local HttpServer,
 * with no server, or with no network. The server that serve() returns is kept in http and stopped
 * after each test, and Glide is torn down so no image load carries over into the next test. Three
 * Wallpaper entries each pair a small URL with a full-size URL under base. The slider is opened
 * either from the intent the grid started or from the generated navigation directions at a chosen
 * position. WallpaperSink takes WallpaperManager's place in the one test that sets a wallpaper,
 * and keeps the bytes it receives.
 */
package com.garvavia.prayerapp

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.shared.adapter.WallpaperPagerAdapter
import com.bumptech.glide.Glide
import com.garvavia.prayerapp.activity.MainActivity
import com.garvavia.prayerapp.activity.WallpaperSliderActivity
import com.garvavia.prayerapp.activity.WallpaperSliderArgs
import com.garvavia.prayerapp.fragment.WallpaperFragmentDirections
import com.garvavia.prayerapp.model.Wallpaper
import com.garvavia.quran.QuranInitProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    /**
     * Stays null in a test that serves nothing, so the grid's request fails and the failure
     * messages appear.
     */
    private var http: HttpServer? = null
    /**
     * The non-null assertions make a test fail at once if the provider instance or its context is
     * missing.
     */
    private val app get() = QuranInitProvider.getInstance()!!.context!!
    private val base = "http://127.0.0.1:8765/wallpapers/"
    /**
     * Each name gives two URLs; for example, sky gives base + "sky_small.png" and base +
     * "sky.png", and the full-size name is the file a download saves.
     */
    private val list = arrayOf("mosque", "sky", "dawn").map { Wallpaper("$base${it}_small.png", "$base$it.png") }

    @Before
    fun setUp() = startAppProcess()

    @After
    fun tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        http?.stop(0)
        // Resets Glide's singleton, so the next test starts with a fresh instance and no cached
        // images.
        Glide.tearDown()
    }

    /** Opens the grid as a user does, from the home screen's drawer. */
    private fun grid(): MainActivity {
        val activity = startMain().get()
        selectDrawerItem(activity, R.id.nav_wallpaper)
        // Confirms the drawer item led to the wallpaper destination before any view is looked up.
        assertEquals(R.id.wallpaperFragment, destination(activity))
        return activity
    }

    private fun slider(intent: Intent) = Robolectric.buildActivity(WallpaperSliderActivity::class.java, intent).setup().get()

    /**
     * The extras come from the generated directions action, so they have the shape
     * WallpaperSliderArgs reads.
     */
    private fun slider(position: Int) = slider(Intent(app, WallpaperSliderActivity::class.java)
        .putExtras(WallpaperFragmentDirections.actionToDetail(position, list.toTypedArray()).arguments))

    @Test
    fun gridShowsServedWallpapersAndOpensSliderAtTapped() {
        http = serve()
        val activity = grid()
        val rv = activity.findViewById<RecyclerView>(R.id.rvWallpaper)
        // Both the adapter's count and the laid-out children must reach 3 before a row's view
        // holder can be clicked.
        waitFor { rv.adapter!!.itemCount == 3 && rv.childCount == 3 }
        // The progress view is hidden once the served list has loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressView).visibility)

        // Taps position 1, the sky wallpaper.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperSliderActivity::class.java.name, intent.component!!.className)
        // The slider receives the whole list, not only the tapped item.
        assertEquals(list, WallpaperSliderArgs.fromBundle(intent.extras!!).wallpapers.toList())
        // The counter is 1-based: position 1 of 3 shows "2/3".
        assertEquals("2/3", slider(intent).findViewById<TextView>(R.id.tvCounter).text.toString())
    }

    @Test
    fun gridFailureShowsSnackbarOfflineElseToast() {
        // No server is running, so the load fails while the network is still reported as up, and a
        // toast is shown.
        val activity = grid()
        waitFor { activity.findViewById<View>(R.id.progressView).visibility == View.GONE }
        assertEquals("Failed to load Wallpapers", ShadowToast.getTextOfLatestToast())

        // A null active network info stands for being offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Clears earlier toasts, so the count below applies to the offline grid alone.
        ShadowToast.reset()
        val offline = grid()
        waitFor { offline.findViewById<View>(R.id.progressView).visibility == View.GONE }
        // Offline, the message is found among the texts of the window's views, as a snackbar,
        // rather than in a toast.
        assertTrue("No internet connection" in texts(offline.window.decorView))
        assertEquals(0, ShadowToast.shownToastCount())
        // The slider shows the same offline message.
        assertTrue("No internet connection" in texts(slider(0).window.decorView))
    }

    @Test
    fun sliderCountsPagesHidesControlsOnSwipeAndTapShowsThem() {
        http = serve()
        val activity = slider(0)
        val counter = activity.findViewById<TextView>(R.id.tvCounter)
        val share = activity.findViewById<ImageButton>(R.id.ibShare)
        assertEquals("1/3", counter.text.toString())
        val pager = activity.findViewById<ViewPager>(R.id.vpWallpaper)
        // Setting the current item stands in for a swipe to the last page.
        pager.currentItem = 2
        // Lets the pager's page-change callbacks run before the counter is read.
        ShadowLooper.idleMainLooper()
        assertEquals("3/3", counter.text.toString())
        // After the page change, both share and set-wallpaper are disabled.
        assertFalse(share.isEnabled || activity.findViewById<View>(R.id.btnSetWallpaper).isEnabled)

        (pager.adapter as WallpaperPagerAdapter).getFragment(2)!!.requireView().performClick()
        assertTrue(share.isEnabled && activity.findViewById<View>(R.id.btnSetWallpaper).isEnabled)
    }

    @Test
    @Config(shadows = [WallpaperSink::class])
    fun downloadAndShareAskForStorageThenRunOrToastAndSetWallpaperSetsIt() {
        http = serve()
        val activity = slider(1)
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.ibDownload).performClick()
        // Download asks for storage with request code 113.
        assertEquals(113, shadowOf(activity).lastRequestedPermission.requestCode)
        // Grant result 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(113, perms, intArrayOf(0))
        // The image is saved to the public Pictures folder, under the file name taken from the
        // full-size URL.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sky.png")
        waitFor { file.isFile }
        // A length equal to the stub server's sky.png shows that the full image was saved, not the
        // thumbnail.
        assertEquals(File("stubs/server/files/wallpapers/sky.png").length(), file.length())

        activity.findViewById<View>(R.id.ibShare).performClick()
        // Share uses request code 112.
        assertEquals(112, shadowOf(activity).lastRequestedPermission.requestCode)
        // Grant result -1 is PackageManager.PERMISSION_DENIED, which gives the toast below.
        activity.onRequestPermissionsResult(112, perms, intArrayOf(-1))
        assertEquals("Storage permission is required.", ShadowToast.getTextOfLatestToast())
        activity.onRequestPermissionsResult(112, perms, intArrayOf(0))
        val started = mutableListOf<Intent>() // the share and permission requests
        // Each nextStartedActivity call takes one recorded intent and returns null when none are
        // left, which ends the sequence; every intent taken is kept in started, so a chooser taken
        // on an earlier poll is not lost.
        waitFor { generateSequence { shadowOf(activity).nextStartedActivity }.toCollection(started).any { it.action == Intent.ACTION_CHOOSER } }
        // The chooser carries the actual share intent in EXTRA_INTENT.
        val share = started.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", share.type)

        activity.findViewById<View>(R.id.btnSetWallpaper).performClick()
        waitFor { WallpaperSink.received != null }
        // The bytes handed to setStream have the full-size image's length.
        assertEquals(File("stubs/server/files/wallpapers/sky.png").length(), WallpaperSink.received!!.size.toLong())
    }
}

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class, so under SDK 35 WallpaperManager
 * cannot even load; this one takes its place and keeps what setStream receives.
 */
@Implements(WallpaperManager::class)
class WallpaperSink {
    /**
     * Stands in for WallpaperManager.setStream(InputStream, Rect, boolean, int); it reads the
     * whole stream into received and returns 1.
     */
    @Implementation
    protected fun setStream(data: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        received = data.readBytes()
        return 1
    }

    companion object {
        /**
         * Kept in the companion so the test can read it without the shadow instance; it is null
         * until setStream runs.
         */
        var received: ByteArray? = null
    }
}
