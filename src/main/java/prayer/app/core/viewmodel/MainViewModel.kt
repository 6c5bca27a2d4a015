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
            value = DistrictLocator.locate(getApplication())
        }
    }

    private val state = MutableLiveData<PrayerState>()
    val prayerState: LiveData<PrayerState> get() = state

    private val handler = Handler(Looper.getMainLooper())
    private var updates: Runnable? = null

    /** Works the state out for now and reloads it at the next prayer boundary. */
    fun loadPrayerState(district: District) {
        val context = getApplication<Application>()
        val now = DateTime.now(PrayerTimeCalculator.zone)
        val today = now.toLocalDate()
        val prayers = PrayerTimeCalculator.prayers(context, district, today.minusDays(1)).takeLast(1) +
                PrayerTimeCalculator.prayers(context, district, today)
        val current = prayers.firstOrNull { it.isHappeningNow }
        val next = prayers.firstOrNull { it.isShowTimeLabels && it.startTime.isAfter(now) }
        val status = when {
            current != null -> "এখন ${current.name}-এর ওয়াক্ত চলছে"
            next != null -> "পরবর্তী ওয়াক্ত ${next.name}"
            else -> ""
        }
        val forbidden = PrayerTimeCalculator.forbiddenWindows(context, district, today)
            .firstOrNull { !it.first.isAfter(now) && it.second.isAfter(now) }
        state.value = PrayerState(
            status, current,
            forbidden?.let { it.second.millis - now.millis } ?: 0L,
            tahajjudTime(district, now)
        )
        stopUpdates()
        val boundary = prayers.flatMap { listOfNotNull(it.startTime, it.endTime) }.filter { it.isAfter(now) }.minOrNull()
        if (boundary != null) {
            updates = Runnable { loadPrayerState(district) }.also { handler.postDelayed(it, boundary.millis - now.millis) }
        }
    }

    /** Time left until fazar while in the last third of the night (sunset to fazar), else 0. */
    private fun tahajjudTime(district: District, now: DateTime): Long {
        val context = getApplication<Application>()
        val today = now.toLocalDate()
        val fazarToday = PrayerTimeCalculator.times(context, district, today)[0]
        val (sunset, fazar) = if (now.isBefore(fazarToday)) {
            PrayerTimeCalculator.times(context, district, today.minusDays(1))[4] to fazarToday
        } else {
            PrayerTimeCalculator.times(context, district, today)[4] to PrayerTimeCalculator.times(context, district, today.plusDays(1))[0]
        }
        val lastThird = fazar.millis - (fazar.millis - sunset.millis) / 3
        return if (now.millis >= lastThird && now.isBefore(fazar)) fazar.millis - now.millis else 0L
    }

    fun stopUpdates() {
        updates?.let { handler.removeCallbacks(it) }
        updates = null
    }
}

data class PrayerState(val status: String, val currentPrayer: Prayer?, val forbiddenTime: Long, val tahajjudTime: Long)
