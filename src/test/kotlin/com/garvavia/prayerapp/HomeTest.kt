/*
 * Tests the home screen and its drawer in Robolectric. Covered are start-up routing and night
 * mode, the prayer summary at a fixed time, MainViewModel's countdown windows, and the qibla
 * dialog without sensors. It also covers the drawer's share, store, feedback, about and rate
 * actions, and the rating asked on first back. Each test starts from a fresh process and may fix
 * Joda's clock, which resetClock releases.
 */
package com.garvavia.prayerapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.garvavia.feedbacksender.activity.MailSenderActivity
import com.garvavia.prayerapp.activity.MainActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.PrayerTimeCalculator
import prayer.app.core.viewmodel.MainViewModel
import shared.lib.app.data.local.prefs.PrefsHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val dhaka = PrayerTimeCalculator.zone

    @Before
    fun startProcess() = startAppProcess()

    /**
     * Joda's fixed clock is static to the JVM, so leaving it fixed would shift every later test.
     */
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun start(intent: Intent? = null): MainActivity = startMain(intent).get()

    @Test
    fun startOpensHomeWithToolbarDrawerPromoAndSavedNightMode() {
        // commit writes synchronously, so dark_mode is already stored when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean("dark_mode", true).commit()
        val activity = start()
        assertEquals(R.id.mainFragment, destination(activity))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertNotNull(activity.supportActionBar)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.customAd).visibility)
        // The promo opens another app's store page through a VIEW intent, which Robolectric
        // records instead of starting.
        activity.findViewById<View>(R.id.customAd).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().contains("com.garvavia.sahabiapp"))
    }

    @Test
    fun fromNotificationOpensTheQuranScreen() {
        // The from_notification extra sends start-up straight to the Quran destination.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("from_notification", true)
        assertEquals(R.id.quranFragment, destination(start(intent)))
    }

    @Test
    fun homeShowsHijriDateDistrictAndCurrentPrayer() {
        // A fixed early afternoon in Dhaka, after the zohar time, so zohar is the current prayer;
        // index 2 of times is zohar.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 15, 13, 0, dhaka).millis)
        val app = RuntimeEnvironment.getApplication()
        val zohar = PrayerTimeCalculator.times(app, DistrictLocator.locate(app), DateTime.now(dhaka).toLocalDate())[2]
        // The 10-minute zohar correction must appear in the home time, so the expected value is
        // the raw time plus 10. hijri_correction is stored as a String.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("hijri_correction", "-1").putInt(app.getString(R.string.zohar_correction), 10).commit()
        val activity = start()
        assertEquals(zohar.plusMinutes(10).toString("hh:mm aa"), activity.findViewById<TextView>(R.id.tvPrayerTime).text.toString())
        assertEquals("৪ রজব, ১৪৪৮ হিজরি", activity.findViewById<TextView>(R.id.tvHijri).text.toString())
        assertEquals("ঢাকা", activity.findViewById<TextView>(R.id.tvDistrict).text.toString())
        assertEquals("যোহর", activity.findViewById<TextView>(R.id.tvPrayerName).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tvPrayerStatus).text.contains("যোহর"))
        // Six tiles on the home menu; the tapTile positions in the other tests index into these.
        assertEquals(6, activity.findViewById<RecyclerView>(R.id.rvOptionMenu).adapter!!.itemCount)
    }

    @Test
    fun forbiddenAndTahajjudCountdownsRunOnlyInsideTheirWindows() {
        val app = RuntimeEnvironment.getApplication()
        val district = DistrictLocator.locate(app)
        val times = PrayerTimeCalculator.times(app, district, DateTime(2026, 12, 15, 0, 0, dhaka).toLocalDate())
        val model = MainViewModel(app)
        // stateAt fixes the clock and recomputes the state, so each assertion reads the state at
        // that instant.
        fun stateAt(time: DateTime) = DateTimeUtils.setCurrentMillisFixed(time.millis).let {
            model.loadPrayerState(district); model.prayerState.value!!
        }
        // Values are remaining milliseconds. 5 minutes after times[1] leaves 10 minutes, so the
        // window ends 15 minutes after times[1], and 20 minutes after it gives 0.
        assertEquals(10 * 60_000L, stateAt(times[1].plusMinutes(5)).forbiddenTime)
        assertEquals(0L, stateAt(times[1].plusMinutes(20)).forbiddenTime)
        // Likewise, tahajjud ends at times[0]: 30 minutes before it leaves 30 minutes, while an
        // hour after times[4] is outside the window.
        assertEquals(30 * 60_000L, stateAt(times[0].minusMinutes(30)).tahajjudTime)
        assertEquals(0L, stateAt(times[4].plusHours(1)).tahajjudTime)
        // Between sunrise's end and zohar no prayer is current.
        assertEquals(null, stateAt(times[2].minusMinutes(30)).currentPrayer)
        // Leaving home while a countdown runs: it stops with the home view.
        DateTimeUtils.setCurrentMillisFixed(times[1].plusMinutes(5).millis)
        // The test starts inside the forbidden window so the countdown runs. It then navigates
        // away and advances 3 s of fake time, so ticks fire after the home view is gone.
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lytForbiddenTime).visibility)
        tapTile(activity, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(R.id.prayerTimesFragment, destination(activity))
    }

    @Test
    fun qiblaTileWithoutSensorsShowsTheDialogOnly() {
        // Robolectric reports no compass sensor, so the qibla tile shows a dialog and navigation
        // stays on home. The dialog's action button must close it.
        val activity = start()
        tapTile(activity, 4)
        assertEquals(R.id.mainFragment, destination(activity))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("কম্পাস সেনসর নেই", dialog.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        dialog.findViewById<View>(R.id.btnAction)!!.performClick()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun drawerItemsShareRateMoreFeedbackAndAbout() {
        val activity = start()
        // nextStartedActivity pops the oldest recorded start, so each assertion checks the intent
        // started by the selection just before it.
        val shadow = shadowOf(activity)
        selectDrawerItem(activity, R.id.nav_share)
        assertEquals(Intent.ACTION_CHOOSER, shadow.nextStartedActivity.action)
        selectDrawerItem(activity, R.id.nav_more)
        assertEquals(Intent.ACTION_VIEW, shadow.nextStartedActivity.action)
        selectDrawerItem(activity, R.id.nav_feedback)
        assertEquals(MailSenderActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        selectDrawerItem(activity, R.id.nav_about)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("about_app"))
        // Rate opens this app's own store page and records asked_to_rate, which PrefsHelper reads
        // back as a Boolean.
        selectDrawerItem(activity, R.id.nav_rate)
        val rate = activity.supportFragmentManager.findFragmentByTag("rate_us") as DialogFragment
        (rate.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shadow.nextStartedActivity.data.toString().contains(activity.packageName))
        assertTrue(PrefsHelper.get("asked_to_rate", false))
    }

    @Test
    fun firstBackOnHomeAsksForRatingAndLaterFinishes() {
        val activity = start()
        // The first back press on home shows the rate dialog instead of finishing; choosing later
        // finishes the activity.
        activity.onBackPressed()
        idle()
        val rate = activity.supportFragmentManager.findFragmentByTag("rate_us") as DialogFragment
        (rate.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun feedbackHandsTheMessageToAnEmailApp() {
        // The sender wraps its SENDTO mail intent in a chooser, so the mail intent is read from
        // EXTRA_INTENT.
        val activity = Robolectric.buildActivity(MailSenderActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.etMessage).text = "salam"
        activity.findViewById<View>(R.id.btnSend).performClick()
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("salam", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(activity.isFinishing)
    }

}
