package com.garvavia.quran

import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garvavia.quran.activity.ReadSuraActivity
import com.garvavia.quran.data.db.AppDatabase
import com.garvavia.quran.data.db.entity.Bookmark
import com.garvavia.quran.data.db.entity.Sura
import com.garvavia.prayerapp.activity.MainActivity
import com.garvavia.prayerapp.startAppProcess
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import prayer.app.core.util.PrayerTimeCalculator
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.lib.app.data.local.prefs.PrefsHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuranReadTest {

    private val db get() = AppDatabase.getDatabase()

    @Before
    fun startProcess() {
        startAppProcess()
        // Midday, outside the home screen's forbidden-time and tahajjud countdowns.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 15, 13, 0, PrayerTimeCalculator.zone).millis)
    }

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The home screen, then its Quran tile (the second). */
    private fun openQuranScreen(): MainActivity {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        host.findViewById<RecyclerView>(R.id.rvOptionMenu).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        return host
    }

    private fun pageList(host: MainActivity, page: Int): RecyclerView =
        host.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(R.id.rvQuranPage)

    private fun rowTitle(list: RecyclerView, position: Int): String =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tvRowTitle).text.toString()

    private fun readSura(suraId: Int, lastReadAyat: Int = -1) = Robolectric.buildActivity(
        ReadSuraActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ReadSuraActivity::class.java)
            .putExtra("sura", db.bookmarkDao.getSuraById(suraId)).putExtra("last_read_ayat", lastReadAyat)
    ).setup()

    private fun ayatRow(activity: ReadSuraActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rvSura).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun quranScreenPagesWithBottomBarAndOpensSura() {
        val host = openQuranScreen()
        assertEquals(R.id.quranFragment, Navigation.findNavController(host, R.id.nav_host_fragment).currentDestination!!.id)
        val pager = host.findViewById<ViewPager2>(QuranIds.vpQuran)
        val bar = host.findViewById<BottomNavigationView>(QuranIds.bottomNavQuran)
        val suras = pageList(host, 0)
        assertEquals(7, suras.adapter!!.itemCount)
        assertEquals("১০৩. আল আসর", rowTitle(suras, 1))

        bar.selectedItemId = QuranIds.navPageTwo
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals(QuranIds.navPageTwo, bar.selectedItemId)
        val bookmarksPage = host.supportFragmentManager.findFragmentByTag("f1")!!.requireView()
        assertEquals(View.VISIBLE, bookmarksPage.findViewById<View>(R.id.tvPageEmpty).visibility)

        pager.currentItem = 2
        idle()
        assertEquals(QuranIds.navPageThree, bar.selectedItemId)

        suras.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ReadSuraActivity::class.java.name, started.component!!.className)
        assertEquals(103, started.getParcelableExtra<Sura>("sura")!!.id)
        assertTrue(!started.hasExtra("last_read_ayat"))
    }

    @Test
    fun bookmarkFromOptionsShowsOnBookmarksPageAndLastReadIsKept() {
        val controller = readSura(1, lastReadAyat = 3)
        val activity = controller.get()
        idle()
        assertEquals(7, activity.findViewById<RecyclerView>(R.id.rvSura).adapter!!.itemCount)
        val layoutManager = activity.findViewById<RecyclerView>(R.id.rvSura).layoutManager as LinearLayoutManager
        // Ayat 3 (index 2) is scrolled to the top, below a 16dp gap.
        assertEquals(2, layoutManager.findFirstCompletelyVisibleItemPosition())
        // Pausing without a scroll keeps that ayat, not the one whose edge shows in the gap above.
        controller.pause().resume()
        assertEquals(3, PrefsHelper.getInt("last_read_ayat_id", -1))

        ayatRow(activity, 2).performClick()
        idle()
        activity.supportFragmentManager.findFragmentByTag("ayat_options")!!.requireView()
            .findViewById<Button>(R.id.btnBookmarkAyat).performClick()
        idle()
        assertEquals(View.VISIBLE, ayatRow(activity, 2).findViewById<View>(R.id.ivBookmark).visibility)
        layoutManager.scrollToPositionWithOffset(4, 0)
        idle()
        controller.pause()
        assertEquals(5, PrefsHelper.getInt("last_read_ayat_id", -1))

        val host = openQuranScreen()
        host.findViewById<ViewPager2>(QuranIds.vpQuran).currentItem = 1
        idle()
        assertEquals("আল ফাতিহা, আয়াত ৩", rowTitle(pageList(host, 1), 0))
        host.findViewById<ViewPager2>(QuranIds.vpQuran).currentItem = 2
        idle()
        pageList(host, 2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(1, started.getParcelableExtra<Sura>("sura")!!.id)
        assertEquals(5, started.getIntExtra("last_read_ayat", -1))
    }

    @Test
    fun suraDetailsAndBismillahRule() {
        // Sura 1 carries the Bismillah as its first ayat, so the separate line is hidden.
        val fatiha = readSura(1).get()
        assertEquals(View.GONE, fatiha.findViewById<View>(R.id.textBismillah).visibility)
        assertEquals(fatiha.getString(R.string.sura_makki, "\u0986\u09df\u09be\u09a4 \u09b8\u0982\u0996\u09cd\u09af\u09be\u0983 ৭"),
            fatiha.findViewById<TextView>(R.id.tvSuraDetails).text.toString())
        val nasr = readSura(110).get()
        assertEquals(View.VISIBLE, nasr.findViewById<View>(R.id.textBismillah).visibility)
        assertEquals("আন নাসর", nasr.findViewById<TextView>(R.id.tvSuraName).text.toString())
        assertTrue(nasr.findViewById<TextView>(R.id.tvSuraDetails).text.toString().startsWith("মাদানী সূরা"))
        // The toolbar takes the sura's name once the header has collapsed out of sight.
        idle()
        assertEquals("", nasr.supportActionBar!!.title.toString())
        nasr.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false, false)
        idle()
        assertEquals("আন নাসর", nasr.supportActionBar!!.title.toString())
    }

    @Test
    fun fontAndReadModeDialogsReachTheList() {
        val activity = readSura(112).get()
        idle()
        shadowOf(activity).clickMenuItem(R.id.menuReadPref)
        idle()
        activity.supportFragmentManager.findFragmentByTag("read_pref")!!.requireView()
            .findViewById<View>(R.id.rbReadArabic).performClick()
        idle()
        assertEquals(View.GONE, ayatRow(activity, 0).findViewById<View>(R.id.tvAyatMeaning).visibility)
        assertEquals(View.GONE, ayatRow(activity, 0).findViewById<View>(R.id.tvAyatPronunciation).visibility)

        shadowOf(activity).clickMenuItem(R.id.menuFontPref)
        idle()
        activity.supportFragmentManager.findFragmentByTag("font_pref")!!.requireView()
            .findViewById<SeekBar>(R.id.sbArabicFontSize).progress = 16
        idle()
        assertEquals(30f, PrefsHelper.getFloat("arabic_font_size", 0f))
        val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, activity.resources.displayMetrics)
        assertEquals(expected, ayatRow(activity, 0).findViewById<TextView>(R.id.tvAyatArabic).textSize)
    }

    @Test
    fun pageOptionsOrderTheBookmarksPage() {
        // Option two is the menu's second item; before the fix it was compared with a bottom-bar id.
        db.bookmarkDao.insert(Bookmark(ayatId = 6236))
        db.bookmarkDao.insert(Bookmark(ayatId = 2))
        val host = openQuranScreen()
        host.findViewById<BottomNavigationView>(QuranIds.bottomNavQuran).selectedItemId = QuranIds.navPageTwo
        idle()
        assertEquals("আন নাস, আয়াত ৬", rowTitle(pageList(host, 1), 0))
        shadowOf(host).clickMenuItem(QuranIds.actionOptionTwo)
        idle()
        assertEquals("আল ফাতিহা, আয়াত ২", rowTitle(pageList(host, 1), 0))
        shadowOf(host).clickMenuItem(QuranIds.actionOptionOne)
        idle()
        assertEquals("আন নাস, আয়াত ৬", rowTitle(pageList(host, 1), 0))
    }

    @Test
    fun assetOpensThroughMigrationToVersion2() {
        val sqlite = db.openHelper.readableDatabase
        assertEquals(2, sqlite.version)
        sqlite.query("SELECT identity_hash FROM room_master_table").use {
            it.moveToFirst()
            assertEquals("9a29a28b538aa86ee0e35d548e78b7ce", it.getString(0))
        }
    }
}
