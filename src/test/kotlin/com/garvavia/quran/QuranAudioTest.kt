/*
 * Tests playing a sura's recitation. On the first play the reader fetches the qari list, downloads
 * the sura's audio into the app's music folder, and starts AudioService with that file's URI. It
 * also covers failures: no network, or a server that has the list but not the audio. Robolectric
 * only records started services and bindings, so the test creates AudioService itself, hands its
 * binder to bindService, and delivers the recorded start intent to it. The stub server is started
 * inside a test and stopped after each one.
 */
package com.garvavia.quran

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.garvavia.quran.activity.ReadSuraActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvavia.prayerapp.idle
import com.garvavia.prayerapp.serve
import com.garvavia.prayerapp.startAppProcess
import com.garvavia.prayerapp.texts
import com.garvavia.prayerapp.waitFor
import com.garvavia.quran.data.db.AppDatabase
import com.garvavia.quran.data.db.entity.Sura
import com.garvavia.quran.player.AudioService
import com.garvavia.quran.player.PlayerState
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.lib.app.data.local.prefs.PrefsHelper
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class QuranAudioTest {

    private val app = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null

    @Before
    fun startProcess() = startAppProcess()

    @After
    fun stopServer() {
        server?.stop(0)
    }

    @Test
    fun playFetchesQariListDownloadsAndPlaysInAudioService() {
        server = serve()
        // The service exists before the screen binds it, as Android would create it for the binding.
        val service = Robolectric.buildService(AudioService::class.java).create()
        // The LocalBinder returned here is the one the reader gets when it binds the service's
        // component.
        val binder = service.get().onBind(AudioService.createIntent(app)) as AudioService.LocalBinder
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioService::class.java), binder)
        // The saved volume is checked later against the player's volume.
        PrefsHelper.putFloat("audio_volume", 0.5f)
        val activity = readSura(1).get()
        val controls = activity.findViewById<View>(R.id.playerControls)
        // The player controls stay hidden until playback starts.
        assertEquals(View.GONE, controls.visibility)

        val dialogs = mutableListOf<String?>()
        // Records the tag of every fragment started in the reader, so the test can show that only
        // the download dialog appeared.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) { dialogs.add(f.tag) }
        }, false)

        activity.findViewById<View>(R.id.fabPlay).performClick()
        var started: Intent? = null
        // Takes started services one at a time until one carries uri_string, the playback request;
        // other service starts are skipped.
        waitFor { started = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("uri_string") }; started != null }
        // The first qari of the list becomes the selection; its file for sura 1 lies in the music folder.
        assertEquals(1, PrefsHelper.getInt("selected_qari_id", -1))
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "1_1.mp3")
        assertTrue(file.length() > 0)
        // The service is asked to play the downloaded local file, not a remote URL.
        assertEquals(Uri.fromFile(file), started!!.getParcelableExtra<Uri>("uri_string"))
        // The download dialog was shown while the download ran, and is gone now.
        waitFor { activity.supportFragmentManager.findFragmentByTag("download_sura") == null }
        // Exactly one fragment started during the play: the download dialog.
        assertEquals(listOf("download_sura"), dialogs)

        // Delivers the recorded start intent to the service, as Android would have.
        service.withIntent(started!!).startCommand(0, 1)
        waitFor { activity.playerState.value is PlayerState.Playing && controls.visibility == View.VISIBLE }
        assertTrue(activity.isSuraActive("1"))
        // The saved volume sets the loudness, not the speed.
        assertEquals(listOf(0.5f, 1f), binder.getPlayer().run { listOf(volume, playbackParameters.speed) })
        // The play button is hidden while the controls are shown.
        assertTrue(!activity.findViewById<View>(R.id.fabPlay).isShown)

        // The notification reopens the sura.
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reads the intent saved in the notification's content PendingIntent; single() fails
        // unless exactly one notification is posted.
        val reopen = shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent
        assertEquals(ReadSuraActivity::class.java.name, reopen.component!!.className)
        // The notification carries the same sura the reader was opened with.
        assertEquals(activity.intent.getParcelableExtra<Sura>("sura"), reopen.getParcelableExtra<Sura>("sura"))

        // Back, with the screen as the task's root, returns to the Quran screen.
        activity.onBackPressed()
        // With the reader as the task's root, back starts MainActivity with from_notification set
        // to true.
        val back = shadowOf(activity).nextStartedActivity
        assertEquals("com.garvavia.prayerapp.activity.MainActivity", back.component!!.className)
        assertTrue(back.getBooleanExtra("from_notification", false))
        // Destroys the service the test created, so its player does not outlive the test.
        service.destroy()
    }

    @Test
    fun missingFileWithoutNetworkOrOnServerShowsErrorSnackbar() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the network can be restored later in the test.
        val network = cm.activeNetworkInfo
        // A qari is already selected, so no list fetch is needed and the missing file leads
        // straight to the offline message.
        PrefsHelper.putInt("selected_qari_id", 1)
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = readSura(1).get()
        val fab = activity.findViewById<View>(R.id.fabPlay)
        fab.performClick()
        idle()
        assertTrue(texts(activity.window.decorView).contains(activity.getString(R.string.internet_required_to_download_audio)))

        // Online, with the qari list served but not the audio: the download fails and leaves no file.
        shadowOf(cm).setActiveNetworkInfo(network)
        // A temporary server root holding only the qari list, so the list request succeeds and the
        // audio request fails.
        val root = Files.createTempDirectory("api")
        Files.createDirectories(root.resolve("api"))
        Files.copy(Paths.get("stubs/server/files/api/qari_list.json"), root.resolve("api/qari_list.json"))
        server = serve(root)
        // Clears the selection, so the list is fetched again and the download is tried.
        PrefsHelper.putInt("selected_qari_id", -1)
        fab.performClick()
        waitFor { texts(activity.window.decorView).contains(activity.getString(R.string.something_went_wrong)) }
        waitFor { activity.supportFragmentManager.findFragmentByTag("download_sura") == null }
        // A failed download leaves no partial file in the music folder.
        assertTrue(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!.list()!!.isEmpty())

        // A downloaded file serves its own qari and sura only: qari 1's sura 112 is not qari 11's sura 12.
        Files.createDirectories(root.resolve("audio/mishari"))
        // Only sura 112's audio is served, under the same folder layout as the stub server's
        // files.
        Files.copy(Paths.get("stubs/server/files/audio/mishari/112.mp3"), root.resolve("audio/mishari/112.mp3"))
        PrefsHelper.putInt("selected_qari_id", -1)
        // With the selection cleared, the first qari of the list, id 1, downloads sura 112.
        readSura(112).get().findViewById<View>(R.id.fabPlay).performClick()
        waitFor { generateSequence { shadowOf(app).nextStartedService }.any { it.hasExtra("uri_string") } }
        // Copies sura 112's sura_names row under id 12, because readSura looks a sura up by its
        // id.
        AppDatabase.getDatabase().openHelper.writableDatabase.execSQL("INSERT INTO sura_names SELECT ?, name_ar, name_bn, " +
            "name_en, meaning_en, meaning_bn, verse_count, verse_start, is_makki, has_sajdah, sajdah_ayats FROM sura_names WHERE id = ?", arrayOf<Any>(12, 112))
        PrefsHelper.putInt("selected_qari_id", 11)
        // Offline, qari 11's sura 12 can only play from a file already on disk; getting the
        // offline message shows that qari 1's sura 112 file was not used for it.
        shadowOf(cm).setActiveNetworkInfo(null)
        val other = readSura(12).get()
        other.findViewById<View>(R.id.fabPlay).performClick()
        idle()
        assertTrue(texts(other.window.decorView).contains(other.getString(R.string.internet_required_to_download_audio)))
    }
}
