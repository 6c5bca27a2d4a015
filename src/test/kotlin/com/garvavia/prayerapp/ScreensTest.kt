/*
 * Robolectric tests that drive the home screen's tiles and settings the way a user would, then
 * check views, shared preferences and shadowed system services. Before each test the app process
 * is started; each test then opens MainActivity and reaches its screen through a drawer item or a
 * tile. Where a screen plays sound, a create listener on ShadowMediaPlayer records every player in
 * creation order, so a test can count players or read each one's state. Both alarm screens run
 * through one shared routine, which differs only in the activity class and the notification id.
 */
package com.garvavia.prayerapp

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.animation.Transformation
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.activity.AlarmActivity
import com.garvavia.prayerapp.activity.MainActivity
import com.garvavia.prayerapp.activity.TimeCorrectionActivity
import com.garvavia.prayerapp.fragment.SettingsFragment
import com.garvavia.ramadan.activitiy.RamadanAlarmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.util.Locale
import kotlin.math.atan2

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Expected counter and total texts are formatted with this locale, so their digits match the
     * localized digits the screens show.
     */
    private val bn = Locale("bn", "BD")

    @Before
    fun startProcess() = startAppProcess()

    /** Opens the home tile at this position as the app does; prepare runs first. */
    private fun openTile(position: Int, prepare: (Activity) -> Unit = {}): ActivityController<MainActivity> =
        startMain().also { prepare(it.get()); tapTile(it.get(), position) }

    /**
     * Looks the fragment up again on every call, so the current instance is used after a pause or
     * resume; the cast fails if the shown fragment is not the settings screen.
     */
    private fun settingsIn(host: ActivityController<MainActivity>) = shownFragment(host.get()) as SettingsFragment

    @Test
    fun settingsDarkModeAndTimeCorrection() {
        // Settings are reached through the navigation drawer, not by building the fragment
        // directly.
        val host = startMain().also { selectDrawerItem(it.get(), R.id.nav_settings) }
        // The click is expected to change the process-wide default night mode, which is read
        // straight from AppCompatDelegate.
        settingsIn(host).findPreference<Preference>("dark_mode")!!.performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // time_correction is a MyListPreference: its click opens the activity and no list dialog.
        settingsIn(host).findPreference<Preference>("time_correction")!!.performClick()
        // androidx preference fragments show a preference's dialog under this tag, so null means
        // no list dialog was opened.
        assertNull(host.get().supportFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG"))
        // Robolectric only records started activities and does not launch them, so the correction
        // screen is built from the recorded intent.
        val started = shadowOf(host.get()).nextStartedActivity
        val correction = Robolectric.buildActivity(TimeCorrectionActivity::class.java, started).setup().get()
        val rows = correction.findViewById<LinearLayout>(R.id.correctionList)
        // Row 0 gets -2 and row 6 gets 3; the summary checked later lists all seven rows in this
        // same order.
        rows.getChildAt(0).findViewById<EditText>(R.id.etMinutes).setText("-2")
        rows.getChildAt(6).findViewById<EditText>(R.id.etMinutes).setText("3")
        // No save action is taken, so setting the text alone must have stored row 0's value under
        // fazar_correction.
        assertEquals(-2, PreferenceManager.getDefaultSharedPreferences(correction).getInt("fazar_correction", 0))
        // The summary is read only after a pause and resume of the host, when the settings screen
        // is expected to show the stored corrections.
        host.pause().resume()
        // One value per row in row order, with untouched rows shown as zero, all in the app's own
        // digits.
        assertEquals("-২, ০, ০, ০, ০, ০, ৩", settingsIn(host).findPreference<Preference>("time_correction")!!.summary)
    }

    @Test
    fun namesListShows() {
        // Tile 2 on the home screen opens the names list.
        val host = openTile(2).get()
        val list = host.findViewById<RecyclerView>(R.id.rvNames)
        // The list is expected to hold one row per entry of the names string array.
        assertEquals(host.resources.getStringArray(R.array.names).size, list.adapter!!.itemCount)
        // Position 0 must already be laid out, because findViewHolderForAdapterPosition returns
        // null for rows that are not bound.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("আর-রহমান", first.findViewById<TextView>(R.id.tvName).text)
        assertEquals("পরম করুণাময়", first.findViewById<TextView>(R.id.tvMeaning).text)
    }

    /**
     * Sends one touch event at (1, 1) with the given action, so a test can check the state between
     * the down half and the up half of a press.
     */
    private fun press(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    /**
     * Commits a limit the way the keyboard's Done key would: the text is set first, then
     * IME_ACTION_DONE is passed to the field's editor action.
     */
    private fun enterLimit(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.etLimit).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }
    }

    @Test
    fun tasbeehCountsOnReleaseVibratesAtLimitAndResets() {
        // Tile 3 opens the tasbeeh counter.
        val activity = openTile(3).get()
        val button = activity.findViewById<Button>(R.id.tasbeehButton)
        val counter = activity.findViewById<TextView>(R.id.tvCounter)
        // Registers a 30 ms sound for the tick's raw resource URI, so the shadow players created
        // for it can prepare and start; the URI must match the one the screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${activity.packageName}/${R.raw.tick}"), ShadowMediaPlayer.MediaInfo(30, 0))
        val ticks = mutableListOf<ShadowMediaPlayer>()
        // From here on every created player is appended to ticks, so the test can count the
        // players and read the newest one's state.
        ShadowMediaPlayer.setCreateListener { _, player -> ticks += player }
        enterLimit(activity, "2")
        press(button, MotionEvent.ACTION_DOWN)
        // The count is still 0 after ACTION_DOWN, because the count moves only on release.
        assertEquals(String.format(bn, "%d", 0), counter.text)
        press(button, MotionEvent.ACTION_UP)
        assertEquals(String.format(bn, "%d", 1), counter.text)
        assertEquals(ShadowMediaPlayer.State.STARTED, ticks.last().state)
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // One release is below the limit of 2, so there is no vibration yet.
        assertFalse(vibrator.isVibrating)
        // With the tick sound turned off in Settings no player is made.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("tasbeeh_sound", false).commit()
        // Player count before the second press, taken once the tick sound is switched off.
        val made = ticks.size
        press(button, MotionEvent.ACTION_DOWN); press(button, MotionEvent.ACTION_UP)
        assertEquals(made, ticks.size)
        // The second release reaches the limit of 2, so the vibrator is expected to run for 200
        // ms.
        assertEquals(200L, vibrator.milliseconds)
        assertEquals(String.format(bn, "মোটঃ %d", 2), activity.findViewById<TextView>(R.id.tvTotal).text)

        // The limit outlives the screen; an empty entry, or one too large for a number, keeps it.
        val again = openTile(3).get()
        // Reopening the tile builds a new activity whose limit field is filled from the stored
        // value 2.
        assertEquals(String.format(bn, "%d", 2), again.findViewById<EditText>(R.id.etLimit).text.toString())
        // An empty entry and 99999999999, which is larger than Int.MAX_VALUE (2147483647), must
        // both leave the field at 2.
        for (entry in listOf("", "99999999999")) {
            enterLimit(again, entry)
            assertEquals(String.format(bn, "%d", 2), again.findViewById<EditText>(R.id.etLimit).text.toString())
        }
        // The stored limit is also unchanged by the rejected entries.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(again).getInt("limit", 0))

        // Reset through the menu's action view and the dialog.
        activity.findViewById<Button>(R.id.btnReset).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the dialog's positive button run before the total is read.
        ShadowLooper.idleMainLooper()
        // The reset runs on the first tasbeeh activity, and its total text returns to zero.
        assertEquals(String.format(bn, "মোটঃ %d", 0), activity.findViewById<TextView>(R.id.tvTotal).text)
    }

    @Test
    fun qiblaCompassTurnsWithSensorEvents() {
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        // Set inside openTile's prepare step, so it can be used after the activity exists.
        lateinit var sensors: SensorManager
        // The sensors are added in prepare, before the tile is tapped, so they are already
        // registered when the compass screen starts.
        val activity = openTile(4) {
            sensors = it.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            shadowOf(sensors).addSensor(accelerometer)
            shadowOf(sensors).addSensor(magnetometer)
        }.get()
        // Flat, with magnetic north along the device's x axis: azimuth -90°, so the image turns to -270°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.8f)).build())
        // With gravity along z and the field (20, 0, -40), north lies along the device's x axis,
        // which gives the -90° azimuth stated above.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(20f, 0f, -40f)).build())
        // The angle is read from the animation set on the compass image, not from the view's
        // rotation property.
        val animation = activity.findViewById<ImageView>(R.id.ivCompass).animation
        val t = Transformation()
        // An Animation needs sizes before getTransformation can be called; the view and its parent
        // are both given 100x100.
        animation.initialize(100, 100, 100, 100)
        // The first call at time 0 starts the animation; the call at 10,000 ms is taken to be past
        // its end, so the matrix holds the final angle.
        animation.getTransformation(0, t)
        animation.getTransformation(10_000, t)
        // For a rotation by θ about any pivot, the values are cosθ, -sinθ, tx, sinθ, cosθ, ty, 0,
        // 0, 1, so atan2(m[3], m[0]) recovers θ within (-180°, 180°].
        val m = FloatArray(9).also { t.matrix.getValues(it) }
        // atan2 cannot return -270°, so the expected angle is its equivalent 90°; a tolerance of
        // 0.5° is allowed.
        assertEquals(-270.0 + 360, Math.toDegrees(atan2(m[3].toDouble(), m[0].toDouble())), 0.5)
    }

    /**
     * Shared by both alarm screens: it posts a notification under notificationId, opens the screen
     * three times with the same intent, and follows every MediaPlayer created along the way.
     */
    private fun alarm(activityClass: Class<out Activity>, notificationId: Int) {
        val app = RuntimeEnvironment.getApplication()
        // The ringtone plays on the ring stream, and only when its volume is up.
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // Registers a 60-second sound under the default alarm ringtone URI, so the screen's player
        // can prepare and start on it.
        val alarmSound = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        ShadowMediaPlayer.addMediaInfo(alarmSound, ShadowMediaPlayer.MediaInfo(60000, 0))
        val sounds = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> sounds += player }
        // Started state of each recorded player in creation order; for example [false, true] means
        // the first screen's sound has stopped and the second one's is playing.
        val playing = { sounds.map { it.state == ShadowMediaPlayer.State.STARTED } }
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posted before any screen opens, so the count at the end shows whether dismiss cancelled
        // it.
        notifications.notify(notificationId, NotificationCompat.Builder(app, "alarm").setSmallIcon(R.drawable.ic_launcher).build())
        val intent = Intent(app, activityClass).putExtra("notification_title", "ফজর")
        // Each call builds a new activity from the same intent, the way a second firing of the
        // alarm would.
        val open = { Robolectric.buildActivity(activityClass, intent).setup() }
        val first = open().get()
        assertEquals("ফজর", first.findViewById<TextView>(R.id.tvMessage).text)
        assertEquals(listOf(true), playing())
        // A later alarm takes the earlier screen's place, and its sound.
        val second = open().get()
        assertTrue(first.isFinishing)
        assertEquals(listOf(false, true), playing())
        // The sound outlives a garbage collection, so dismiss still stops it.
        repeat(3) { System.gc(); System.runFinalization() }
        // Dismiss is expected to stop the sound, finish the screen and remove the posted
        // notification.
        second.findViewById<Button>(R.id.btnDismiss).performClick()
        assertEquals(listOf(false, false), playing())
        assertTrue(second.isFinishing)
        // Zero means the notification posted under notificationId was cancelled.
        assertEquals(0, shadowOf(notifications).size())
        // Leaving by back, without dismiss, stops the sound too.
        val third = open()
        // Back is followed by the full teardown of the lifecycle, so the sound has stopped by the
        // time destroy returns.
        third.get().onBackPressed()
        third.pause().stop().destroy()
        assertEquals(listOf(false, false, false), playing())
    }

    /**
     * The ordinary alarm screen, using notification id 11.
     */
    @Test
    fun alarmShowsTitleAndDismissStopsRingtone() = alarm(AlarmActivity::class.java, 11)

    /**
     * The Ramadan alarm screen, using notification id 12.
     */
    @Test
    fun ramadanAlarmShowsTitleAndDismissStopsRingtone() = alarm(RamadanAlarmActivity::class.java, 12)
}
