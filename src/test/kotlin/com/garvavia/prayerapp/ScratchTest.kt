package com.garvavia.prayerapp

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.fragment.PrayerTimesFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prayer.app.core.util.PrayerTimeCalculator

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test
    fun host() {
        tmpStartAppProcess()
        DateTimeUtils.setCurrentMillisFixed(DateTime(2027, 2, 10, 20, 0, PrayerTimeCalculator.zone).millis)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PrayerTimesFragment()).commitNow()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        val rv = activity.findViewById<RecyclerView>(R.id.rvPrayerTime)
        val lm = rv.layoutManager as LinearLayoutManager
        println("SCRATCH count=" + rv.adapter!!.itemCount + " first=" + lm.findFirstVisibleItemPosition() + " last=" + lm.findLastVisibleItemPosition() + " title=" + activity.supportActionBar?.title + " h=" + rv.height)
        rv.scrollBy(0, 1500)
        shadowOf(Looper.getMainLooper()).idle()
        println("SCRATCH first=" + lm.findFirstVisibleItemPosition() + " title=" + activity.supportActionBar?.title)
        DateTimeUtils.setCurrentMillisSystem()
    }
}
