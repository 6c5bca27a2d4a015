package com.garvavia.prayerapp

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.PagingSource
import androidx.preference.PreferenceManager
import com.garvavia.prayerapp.model.Prayer
import com.garvavia.prayerapp.model.PrayerListItem
import com.garvavia.prayerapp.view.PrayerTimeView
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.PrayerTimeCalculator
import prayer.app.core.viewmodel.PrayerTimesPagingSource

@RunWith(RobolectricTestRunner::class)
class PrayerTimesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    // 2 pm in Dhaka: zohar is happening.
    private val now = DateTime(2027, 2, 10, 14, 0, PrayerTimeCalculator.zone)

    @Before
    fun fixClock() {
        tmpStartAppProcess()
        DateTimeUtils.setCurrentMillisFixed(now.millis)
    }

    @After
    fun freeClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun page(key: Int?) = runBlocking {
        PrayerTimesPagingSource(app, DistrictLocator.locate(app), PrayerTimeCalculator.today())
            .load(PagingSource.LoadParams.Refresh(key, 10, false)) as PagingSource.LoadResult.Page
    }

    @Test
    fun pagesAreTenRowsOfDaysWithCorrections() {
        val first = page(null)
        val rows = first.data
        assertEquals(listOf(0, 8), rows.indices.filter { rows[it] is PrayerListItem.Header })
        assertEquals(now.withTimeAtStartOfDay(), (rows[0] as PrayerListItem.Header).date)
        val today = rows.subList(1, 8).map { (it as PrayerListItem.Prayer).getPrayerRecord() }
        // The calculator's times carry the wall clock's milliseconds (adhan), so minutes are compared.
        val minutes = { p: Prayer -> p.name + p.startTime.toString("HH:mm") + p.endTime?.toString("HH:mm") }
        assertEquals(PrayerTimeCalculator.prayers(app, DistrictLocator.locate(app), PrayerTimeCalculator.today()).map(minutes), today.map { minutes(it.prayer) })
        assertTrue(today.all { it.isCurrentUserOffset() && !it.isPrayerCompleted() })
        assertFalse((rows[9] as PrayerListItem.Prayer).getPrayerRecord().isCurrentUserOffset())
        assertEquals(10, first.nextKey)
        assertEquals(10, first.itemsAfter)
        // The next page goes on with tomorrow's sunrise.
        assertEquals(today[1].prayer.name, (page(10).data[0] as PrayerListItem.Prayer).getPrayerRecord().prayer.name)
        // The user's fazar correction moves the row.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("fazar_correction", 5).commit()
        val corrected = (page(null).data[1] as PrayerListItem.Prayer).getPrayerRecord().prayer
        assertEquals(today[0].prayer.startTime.plusMinutes(5).toString("HH:mm"), corrected.startTime.toString("HH:mm"))
    }

    private fun viewOf(prayer: Prayer) =
        PrayerTimeView(ContextThemeWrapper(app, R.style.AppTheme), Robolectric.buildAttributeSet().build()).apply { setTime(prayer) }

    @Test
    fun happeningNowShowsRemainingTimeAndProgress() {
        val zohar = viewOf(Prayer("যোহর", now.minusMinutes(30), now.plusMinutes(90)))
        val remaining = zohar.findViewById<TextView>(R.id.tvTimeRemaining)
        assertEquals(View.VISIBLE, remaining.visibility)
        assertEquals("বাকি ১ ঘণ্টা ৩০ মিনিট", remaining.text.toString())
        val progress = zohar.findViewById<ProgressBar>(R.id.prayerTimeProgress)
        assertEquals(listOf(7_200_000, 1_800_000), listOf(progress.max, progress.progress))
        val wholeHour = viewOf(Prayer("আসর", now.minusMinutes(30), now.plusMinutes(60)))
        assertEquals("বাকি ১ ঘণ্টা", wholeHour.findViewById<TextView>(R.id.tvTimeRemaining).text.toString())
        val later = viewOf(Prayer("মাগরিব", now.plusHours(4), now.plusHours(5)))
        assertEquals(View.GONE, later.findViewById<TextView>(R.id.tvTimeRemaining).visibility)
        assertEquals(View.GONE, later.findViewById<TextView>(R.id.textHappeningNow).visibility)
    }
}

// TEMP until main's AppHost lands
fun tmpStartAppProcess() {
    for (database in listOf("com.garvavia.ramadan.data.db.AppDatabase", "com.garvavia.quran.data.db.AppDatabase")) {
        runCatching { Class.forName(database).getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }
    Robolectric.setupContentProvider(com.garvavia.quran.QuranInitProvider::class.java, "com.garvavia.prayerapp.quraninitprovider")
    Robolectric.setupContentProvider(com.garvavia.ramadan.RamadanInitProvider::class.java, "com.garvavia.prayerapp.ramadaninitprovider")
}
