/*
 * Tests the Quran screen, which pages among a sura list, bookmarks and last-read through a
 * ViewPager2 kept in step with a bottom bar, and the sura reader with its header, menus and
 * dialogs. readSura is shared with the audio tests: it loads a sura from the database by id and
 * builds the reader with the sura and a last_read_ayat extra. The clock is fixed at midday before
 * each test and set back to system time after it. Pager pages and dialogs are found by their
 * fragment tags, and rows by adapter position, so they must already be laid out.
 */
package com.garvavia.quran

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garvavia.quran.activity.ReadSuraActivity
import com.garvavia.quran.data.db.AppDatabase
import com.garvavia.quran.data.db.entity.Bookmark
import com.garvavia.quran.data.db.entity.Sura
import com.garvavia.prayerapp.activity.MainActivity
import com.garvavia.prayerapp.destination
import com.garvavia.prayerapp.idle
import com.garvavia.prayerapp.startAppProcess
import com.garvavia.prayerapp.startMain
import com.garvavia.prayerapp.tapTile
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

/** The reader for the sura with suraId, opened as the Quran screen opens it. */
fun readSura(suraId: Int, lastReadAyat: Int = -1) = Robolectric.buildActivity(ReadSuraActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), ReadSuraActivity::class.java)
        .putExtra("sura", AppDatabase.getDatabase().bookmarkDao.getSuraById(suraId)).putExtra("last_read_ayat", lastReadAyat)
).setup()

@RunWith(RobolectricTestRunner::class)
class QuranReadTest {

    @Before
    fun startProcess() {
        startAppProcess()
        // Midday, outside the home screen's forbidden-time and tahajjud countdowns.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 15, 13, 0, PrayerTimeCalculator.zone).millis)
    }

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    /** The home screen, then its Quran tile (the second). */
    private fun openQuranScreen(): MainActivity = startMain().get().also { tapTile(it, 1) }

    /** The view of the fragment with this tag: a pager page ("f1") or a dialog. */
    private fun shown(activity: AppCompatActivity, tag: String): View =
        activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    // Pages of the ViewPager2 are tagged "f" plus their position by FragmentStateAdapter, so only
    // pages already created can be found.
    private fun pageList(host: MainActivity, page: Int): RecyclerView = shown(host, "f$page").findViewById(R.id.rvQuranPage)

    // Title text of the row at this position on the given page.
    private fun rowTitle(host: MainActivity, page: Int, position: Int): String = pageList(host, page)
        .findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tvRowTitle).text.toString()

    // Row view of the ayat at this adapter position in the reader's list.
    private fun ayatRow(activity: ReadSuraActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rvSura).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun quranScreenPagesWithBottomBarAndOpensSura() {
        val host = openQuranScreen()
        assertEquals(R.id.quranFragment, destination(host))
        val pager = host.findViewById<ViewPager2>(R.id.vpQuran)
        val bar = host.findViewById<BottomNavigationView>(R.id.bottomNavQuran)
        val suras = pageList(host, 0)
        // The first page lists 7 suras.
        assertEquals(7, suras.adapter!!.itemCount)
        // Row 1 is sura 103, the same sura whose click is checked at the end of the test.
        assertEquals("১০৩. আল আসর", rowTitle(host, 0, 1))

        // Choosing a bottom-bar item moves the pager.
        bar.selectedItemId = R.id.navPageTwo
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals(R.id.navPageTwo, bar.selectedItemId)
        // Page 1 is the bookmarks page; no bookmark exists yet, so its empty text is shown.
        assertEquals(View.VISIBLE, shown(host, "f1").findViewById<View>(R.id.tvPageEmpty).visibility)

        // The other direction: moving the pager updates the bar's selection.
        pager.currentItem = 2
        idle()
        assertEquals(R.id.navPageThree, bar.selectedItemId)

        suras.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ReadSuraActivity::class.java.name, started.component!!.className)
        assertEquals(103, started.getParcelableExtra<Sura>("sura")!!.id)
        // Opening a sura from the list passes no last-read ayat.
        assertTrue(!started.hasExtra("last_read_ayat"))
    }

    @Test
    fun bookmarkFromOptionsShowsOnBookmarksPageInOrderAndLastReadIsKept() {
        // A bookmark inserted before the one the test adds, so it is the older of the two.
        AppDatabase.getDatabase().bookmarkDao.insert(Bookmark(ayatId = 6236))
        val controller = readSura(1, lastReadAyat = 3)
        val activity = controller.get()
        idle()
        val ayats = activity.findViewById<RecyclerView>(R.id.rvSura)
        // Sura 1 has 7 ayats.
        assertEquals(7, ayats.adapter!!.itemCount)
        val layoutManager = ayats.layoutManager as LinearLayoutManager
        // Ayat 3 (index 2) is scrolled to the top, below a 16dp gap.
        assertEquals(2, layoutManager.findFirstCompletelyVisibleItemPosition())
        // Pausing without a scroll keeps that ayat, not the one whose edge shows in the gap above.
        controller.pause().resume()
        // The ayat is stored 1-based: index 2 is saved as 3.
        assertEquals(3, PrefsHelper.getInt("last_read_ayat_id", -1))

        // Tapping an ayat opens the ayat options dialog.
        ayatRow(activity, 2).performClick()
        idle()
        shown(activity, "ayat_options").findViewById<Button>(R.id.btnBookmarkAyat).performClick()
        idle()
        // The bookmark icon appears on the bookmarked row.
        assertEquals(View.VISIBLE, ayatRow(activity, 2).findViewById<View>(R.id.ivBookmark).visibility)
        // Puts index 4 at the top with no offset, so the next pause stores ayat 5.
        layoutManager.scrollToPositionWithOffset(4, 0)
        idle()
        controller.pause()
        assertEquals(5, PrefsHelper.getInt("last_read_ayat_id", -1))

        val host = openQuranScreen()
        val pager = host.findViewById<ViewPager2>(R.id.vpQuran)
        // Page 1 is the bookmarks page.
        pager.currentItem = 1
        idle()
        // Oldest first; option two (the menu's second item) puts the newest first.
        assertEquals("আন নাস, আয়াত ৬", rowTitle(host, 1, 0))
        shadowOf(host).clickMenuItem(R.id.actionOptionTwo)
        idle()
        // Newest first, so the bookmark just added to ayat 3 of sura 1 comes first.
        assertEquals("আল ফাতিহা, আয়াত ৩", rowTitle(host, 1, 0))
        shadowOf(host).clickMenuItem(R.id.actionOptionOne)
        idle()
        // Option one puts the oldest first again.
        assertEquals("আন নাস, আয়াত ৬", rowTitle(host, 1, 0))
        // Page 2 is the last-read page.
        pager.currentItem = 2
        idle()
        pageList(host, 2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(1, started.getParcelableExtra<Sura>("sura")!!.id)
        // The last-read row opens sura 1 at ayat 5, the value stored by the last pause.
        assertEquals(5, started.getIntExtra("last_read_ayat", -1))
    }

    @Test
    fun suraDetailsAndBismillahRule() {
        // Sura 1 carries the Bismillah as its first ayat, so the separate line is hidden.
        val fatiha = readSura(1).get()
        assertEquals(View.GONE, fatiha.findViewById<View>(R.id.textBismillah).visibility)
        // The expected text is the sura_makki format string filled with the ayat-count text.
        assertEquals(fatiha.getString(R.string.sura_makki, "\u0986\u09df\u09be\u09a4 \u09b8\u0982\u0996\u09cd\u09af\u09be\u0983 ৭"),
            fatiha.findViewById<TextView>(R.id.tvSuraDetails).text.toString())
        val nasr = readSura(110).get()
        // Sura 110 shows the separate Bismillah line.
        assertEquals(View.VISIBLE, nasr.findViewById<View>(R.id.textBismillah).visibility)
        assertEquals("আন নাসর", nasr.findViewById<TextView>(R.id.tvSuraName).text.toString())
        // Sura 110 is shown as Madani.
        assertTrue(nasr.findViewById<TextView>(R.id.tvSuraDetails).text.toString().startsWith("মাদানী সূরা"))
        // The toolbar takes the sura's name once the header has collapsed out of sight.
        idle()
        // While the header is expanded, the toolbar title is empty.
        assertEquals("", nasr.supportActionBar!!.title.toString())
        // Collapses the app bar at once, without animation.
        nasr.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false, false)
        idle()
        assertEquals("আন নাসর", nasr.supportActionBar!!.title.toString())
    }

    @Test
    fun fontAndReadModeDialogsReachTheList() {
        val activity = readSura(112).get()
        idle()
        // The read-preference menu item opens the read_pref dialog.
        shadowOf(activity).clickMenuItem(R.id.menuReadPref)
        idle()
        // Choosing Arabic only hides each row's meaning and pronunciation.
        shown(activity, "read_pref").findViewById<View>(R.id.rbReadArabic).performClick()
        idle()
        assertEquals(View.GONE, ayatRow(activity, 0).findViewById<View>(R.id.tvAyatMeaning).visibility)
        assertEquals(View.GONE, ayatRow(activity, 0).findViewById<View>(R.id.tvAyatPronunciation).visibility)

        shadowOf(activity).clickMenuItem(R.id.menuFontPref)
        idle()
        // The stored size shows that progress 16 maps to 30 sp.
        shown(activity, "font_pref").findViewById<SeekBar>(R.id.sbArabicFontSize).progress = 16
        idle()
        assertEquals(30f, PrefsHelper.getFloat("arabic_font_size", 0f))
        // textSize is in pixels, so the expected value converts 30 sp with the activity's display
        // metrics.
        val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, activity.resources.displayMetrics)
        assertEquals(expected, ayatRow(activity, 0).findViewById<TextView>(R.id.tvAyatArabic).textSize)
    }
}
