/*
 * Tests the prayer-times list, location change, forbidden windows, the Ramadan calendar,
 * PrayerTimesPagingSource's pages and PrayerTimeView, all at a fixed 2 pm in Dhaka. Expected times
 * come from PrayerTimeCalculator itself. The tests therefore check that the screens show the
 * calculator's values, with corrections, for the right district and day.
 */
package com.garvavia.prayerapp

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.PagingSource
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.activity.MainActivity
import com.garvavia.prayerapp.model.Prayer
import com.garvavia.prayerapp.model.PrayerListItem
import com.garvavia.prayerapp.view.PrayerTimeView
import com.garvavia.ramadan.data.db.entity.District
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prayer.app.core.util.DatabaseHelper
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.PrayerTimeCalculator
import prayer.app.core.util.StringUtil
import prayer.app.core.viewmodel.PrayerTimesPagingSource
import shared.lib.app.data.local.prefs.PrefsHelper
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PrayerTimesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    // 2 pm in Dhaka: zohar is happening.
    private val now = DateTime(2027, 2, 10, 14, 0, PrayerTimeCalculator.zone)

    @Before
    fun startAtTwoPm() {
        startAppProcess()
        DateTimeUtils.setCurrentMillisFixed(now.millis)
    }

    @After
    fun freeClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun start() = startMain().get()

    /**
     * Loads a district row by id; an unknown id makes the !! throw.
     */
    private fun district(id: Int) = DatabaseHelper.getDatabase(app).getDistrictDao().getById(id)!!

    /**
     * The 12-hour format with AM/PM marker, used to compare shown times.
     */
    private fun time(t: DateTime) = t.toString("hh:mm aa")

    @Test
    fun prayerTimesTileListsTodayWithCorrectionsAndScrollTitles() {
        // A 3-minute zohar correction stored as an Int. The expected value is read from
        // PrayerTimeCalculator.prayers, so the row matches only if the list shows the calculator's
        // corrected start time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("zohar_correction", 3).commit()
        val activity = start()
        tapTile(activity, 0)
        assertEquals(R.id.prayerTimesFragment, destination(activity))
        val list = activity.findViewById<RecyclerView>(R.id.rvPrayerTime)
        val layout = list.layoutManager as LinearLayoutManager
        // Scrolled to the prayer happening now: zohar (row 3) with the next row under it.
        assertTrue(layout.findLastVisibleItemPosition() >= 4 && layout.findFirstVisibleItemPosition() > 0)
        val zohar = list.findViewHolderForAdapterPosition(3)!!.itemView
        val expected = PrayerTimeCalculator.prayers(app, district(DistrictLocator.DHAKA_ID), now.toLocalDate())[2]
        assertEquals(time(expected.startTime), zohar.findViewById<TextView>(R.id.tvPrayerStartTime).text.toString())
        assertEquals(View.VISIBLE, zohar.findViewById<View>(R.id.tvTimeRemaining).visibility)
        assertEquals("ঢাকা", activity.findViewById<View>(R.id.toolBar).findViewById<TextView>(R.id.tvDistrict).text.toString())
        // Back at the top, row 0 is today's header, written in the bn-BD locale with Bengali
        // digits.
        layout.scrollToPositionWithOffset(0, 0)
        idle()
        assertEquals(StringUtil.convertToBanglaDigits(now.toString("EEEE, dd MMMM yyyy", Locale("bn", "BD"))),
            (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        // Row 8 is tomorrow's header; bringing it to the top changes the toolbar title to
        // tomorrow's date.
        layout.scrollToPositionWithOffset(8, 0)
        idle()
        assertEquals("১১ ফেব্রুয়ারী, ২০২৭", activity.supportActionBar!!.title.toString())
    }

    @Test
    fun changeLocationSavesTheDistrictAndHomeAndListFollow() {
        val activity = start()
        selectDrawerItem(activity, R.id.nav_change_location)
        assertEquals(R.id.locationFragment, destination(activity))
        val list = activity.findViewById<ListView>(R.id.lvLocation)
        // performItemClick takes the view, position and id. The first click picks a division,
        // whose districts the second click chooses from.
        list.performItemClick(list.getChildAt(1), 1, 1)   // চট্টগ্রাম division
        idle()
        list.performItemClick(list.getChildAt(0), 0, 0)   // চট্টগ্রাম district
        idle()
        // The choice is saved under selected_district_id, the key getPrayerTimes reads; the home
        // screen and the list then use district 4.
        assertEquals(4, PrefsHelper.get("selected_district_id"))
        assertEquals(R.id.mainFragment, destination(activity))
        val zohar = { d: District -> time(PrayerTimeCalculator.prayers(app, d, now.toLocalDate())[2].startTime) }
        // The two districts' zohar times differ, so the later matches cannot pass with Dhaka's
        // times.
        assertNotEquals(zohar(district(DistrictLocator.DHAKA_ID)), zohar(district(4)))
        assertEquals("চট্টগ্রাম", activity.findViewById<TextView>(R.id.tvDistrict).text.toString())
        assertEquals(zohar(district(4)), activity.findViewById<TextView>(R.id.tvPrayerTime).text.toString())
        tapTile(activity, 0)
        val row = activity.findViewById<RecyclerView>(R.id.rvPrayerTime).findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(zohar(district(4)), row.findViewById<TextView>(R.id.tvPrayerStartTime).text.toString())
    }

    @Test
    fun forbiddenTimesShowTodaysWindows() {
        val activity = start()
        selectDrawerItem(activity, R.id.nav_forbidden_time)
        val windows = activity.findViewById<LinearLayout>(R.id.lytForbiddenWindows)
        // Index 1 of forbiddenWindows is the noon window, a start and end pair. It is shown as the
        // middle of three rows, with its range in Bengali digits.
        val noon = PrayerTimeCalculator.forbiddenWindows(app, district(DistrictLocator.DHAKA_ID), now.toLocalDate())[1]
        assertEquals(3, windows.childCount)
        assertEquals("দ্বিপ্রহর: " + StringUtil.convertToBanglaDigits("${time(noon.first)} - ${time(noon.second)}"),
            (windows.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun ramadanTileShowsTheSelectedDistrictsTimes() {
        PrefsHelper.put("selected_district_id", 4)   // Chattogram: sahri -6, iftar -5 minutes
        val activity = start()
        tapTile(activity, 5)
        assertEquals("চট্টগ্রাম", activity.findViewById<TextView>(R.id.tvRamadanDistrict).text.toString())
        // Only the first calendar day is checked, through its item's toString.
        val first = activity.findViewById<ListView>(R.id.lvRamadanCalendar).adapter.getItem(0).toString()
        assertTrue(first, first.contains("সাহরি ০৫:০৭") && first.contains("ইফতার ০৫:৪৭"))
    }

    /**
     * Calls load directly, without a Pager. It uses a Refresh with the given key, loadSize 10 and
     * no placeholders, on a new source for the saved district and today.
     */
    private fun page(key: Int?) = runBlocking {
        PrayerTimesPagingSource(app, DistrictLocator.locate(app), PrayerTimeCalculator.today())
            .load(PagingSource.LoadParams.Refresh(key, 10, false)) as PagingSource.LoadResult.Page
    }

    @Test
    fun pagesAreTenRowsOfDays() {
        val first = page(null)
        val rows = first.data
        // Headers fall at rows 0 and 8 of the ten rows: today's header, its seven prayers,
        // tomorrow's header and tomorrow's first prayer.
        assertEquals(listOf(0, 8), rows.indices.filter { rows[it] is PrayerListItem.Header })
        assertEquals(now.withTimeAtStartOfDay(), (rows[0] as PrayerListItem.Header).date)
        val today = rows.subList(1, 8).map { (it as PrayerListItem.Prayer).getPrayerRecord() }
        assertEquals(PrayerTimeCalculator.prayers(app, DistrictLocator.locate(app), PrayerTimeCalculator.today()), today.map { it.prayer })
        // Today's records carry offset 0; row 9 belongs to tomorrow and does not.
        assertTrue(today.all { it.isCurrentUserOffset() && !it.isPrayerCompleted() })
        assertFalse((rows[9] as PrayerListItem.Prayer).getPrayerRecord().isCurrentUserOffset())
        // nextKey is end, 10, and itemsAfter equals loadSize, one page of placeholders.
        assertEquals(10, first.nextKey)
        assertEquals(10, first.itemsAfter)
        // The next page goes on with tomorrow's sunrise.
        assertEquals(today[1].prayer.name, (page(10).data[0] as PrayerListItem.Prayer).getPrayerRecord().prayer.name)
    }

    private fun viewOf(prayer: Prayer) =
        PrayerTimeView(ContextThemeWrapper(app, R.style.AppTheme), Robolectric.buildAttributeSet().build()).apply { setTime(prayer) }

    @Test
    fun happeningNowShowsRemainingTimeAndProgress() {
        // Zohar runs from 30 minutes ago to 90 minutes ahead. Its 2 hours give a max of 7,200,000
        // ms, the 30 minutes elapsed give progress 1,800,000, and 1 h 30 min remain.
        val zohar = viewOf(Prayer("যোহর", now.minusMinutes(30), now.plusMinutes(90)))
        val remaining = zohar.findViewById<TextView>(R.id.tvTimeRemaining)
        assertEquals(View.VISIBLE, remaining.visibility)
        assertEquals("বাকি ১ ঘণ্টা ৩০ মিনিট", remaining.text.toString())
        val progress = zohar.findViewById<ProgressBar>(R.id.prayerTimeProgress)
        assertEquals(listOf(7_200_000, 1_800_000), listOf(progress.max, progress.progress))
        // Exactly 60 minutes remaining shows hours only, without a minutes part.
        val wholeHour = viewOf(Prayer("আসর", now.minusMinutes(30), now.plusMinutes(60)))
        assertEquals("বাকি ১ ঘণ্টা", wholeHour.findViewById<TextView>(R.id.tvTimeRemaining).text.toString())
        // A prayer starting in 4 hours is not happening now, so neither text is shown.
        val later = viewOf(Prayer("মাগরিব", now.plusHours(4), now.plusHours(5)))
        assertEquals(View.GONE, later.findViewById<TextView>(R.id.tvTimeRemaining).visibility)
        assertEquals(View.GONE, later.findViewById<TextView>(R.id.textHappeningNow).visibility)
    }
}
