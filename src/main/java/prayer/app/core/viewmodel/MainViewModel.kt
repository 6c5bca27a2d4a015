/*
 * Computes the home screen's PrayerState from yesterday's and today's rows and forbidden windows,
 * then schedules itself on the main looper to recompute at the next boundary, so the state changes
 * at each start or end without polling; stopUpdates cancels the chain.
 */
package prayer.app.core.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garvavia.prayerapp.model.Prayer
import com.garvavia.ramadan.data.db.entity.District
import org.joda.time.DateTime
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.PrayerTimeCalculator

/**
 * The home screen's state: the saved district and, for now, the current prayer, a status line and
 * the forbidden-time and tahajjud countdowns in milliseconds (0 when not running).
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    /** Read again each time the home screen starts observing, so a newly chosen district shows. */
    val district: LiveData<District?> = object : LiveData<District?>() {
        override fun onActive() {
            // Runs on the main thread each time the first observer becomes active, doing the
            // database lookup there.
            value = DistrictLocator.locate(getApplication())
        }
    }

    private val state = MutableLiveData<PrayerState>()
    val prayerState: LiveData<PrayerState> get() = state

    private val handler = Handler(Looper.getMainLooper())
    /**
     * At most one pending reload: loadPrayerState cancels the old one before posting the next.
     */
    private var updates: Runnable? = null

    /** Works the state out for now and reloads it at the next moment one of its parts changes. */
    fun loadPrayerState(district: District) {
        val context = getApplication<Application>()
        val now = DateTime.now(PrayerTimeCalculator.zone)
        val today = now.toLocalDate()
        // Yesterday's sunset, magrib and isha (which ends at today's fazar), then today's rows.
        val yesterday = PrayerTimeCalculator.prayers(context, district, today.minusDays(1)).takeLast(3)
        val todays = PrayerTimeCalculator.prayers(context, district, today)
        // Yesterday's rows come first, so before dawn the isha that began yesterday is the current
        // prayer.
        val prayers = yesterday + todays
        val current = prayers.firstOrNull { it.isHappeningNow }
        val next = prayers.firstOrNull { it.isShowTimeLabels && it.startTime.isAfter(now) }
        val status = when {
            current != null -> "এখন ${current.name}-এর ওয়াক্ত চলছে"
            next != null -> "পরবর্তী ওয়াক্ত ${next.name}"
            else -> ""
        }
        val forbiddenWindows = PrayerTimeCalculator.forbiddenWindows(context, district, today)
        // A window holds now when it has started and not yet ended; the countdown then runs to its
        // end.
        val forbidden = forbiddenWindows.firstOrNull { !it.first.isAfter(now) && it.second.isAfter(now) }
        // Tahajjud is the last third of the night, from sunset to fazar.
        val (sunset, fazar) = if (now.isBefore(todays[0].startTime)) yesterday[0].startTime to todays[0].startTime
        else todays[4].startTime to todays[6].endTime!!
        // Before today's fazar the night is yesterday's, otherwise it runs from today's sunset to
        // tomorrow's fazar; example: sunset 18:00 and fazar 04:30 give a 630-minute night, a third
        // of 210 minutes, so the last third starts at 01:00.
        val lastThird = fazar.minus((fazar.millis - sunset.millis) / 3)
        state.value = PrayerState(
            status, current,
            forbidden?.let { it.second.millis - now.millis } ?: 0L,
            if (!now.isBefore(lastThird) && now.isBefore(fazar)) fazar.millis - now.millis else 0L
        )
        stopUpdates()
        // The earliest future instant among all starts, ends, window bounds and the last third's
        // start; rescheduling there changes the state exactly at an edge.
        val boundary = (prayers.flatMap { listOfNotNull(it.startTime, it.endTime) } +
                forbiddenWindows.flatMap { it.toList() } + lastThird).filter { it.isAfter(now) }.minOrNull()
        if (boundary != null) {
            // The reload reuses this district; a different one needs a new call, whose stopUpdates
            // cancels this chain.
            updates = Runnable { loadPrayerState(district) }.also { handler.postDelayed(it, boundary.millis - now.millis) }
        }
    }

    fun stopUpdates() {
        updates?.let { handler.removeCallbacks(it) }
        updates = null
    }
}

/**
 * Both countdowns are snapshots taken when the state is computed and are not updated between
 * reloads.
 */
data class PrayerState(val status: String, val currentPrayer: Prayer?, val forbiddenTime: Long, val tahajjudTime: Long)
