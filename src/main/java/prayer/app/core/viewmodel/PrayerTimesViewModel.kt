/*
 * Supplies the prayer-times screen with two things: the district the user saved, and a paged
 * stream of day rows built by PrayerTimesPagingSource. getPrayerTimes resolves the district once,
 * from the saved id or else Dhaka. It hands that district to every source the Pager creates. The
 * source numbers rows across days, eight per day (a header and seven prayers), and cuts each
 * ten-row page out of the days it spans. Keys, placeholders and page sizes therefore all count
 * single rows.
 */
package prayer.app.core.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.garvavia.prayerapp.model.PrayerListItem
import com.garvavia.prayerapp.model.PrayerRecord
import com.garvavia.ramadan.data.db.AppDatabase
import com.garvavia.ramadan.data.db.entity.District
import kotlinx.coroutines.flow.Flow
import org.joda.time.LocalDate
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.PrayerTimeCalculator
import shared.lib.app.data.local.prefs.PrefsHelper

class PrayerTimesViewModel(application: Application) : AndroidViewModel(application) {

    /** The saved district, read again each time the screen starts observing it. */
    val selectedDistrict: LiveData<District?> = object : LiveData<District?>() {
        // onActive runs each time the first observer becomes active, so coming back to the screen
        // picks up a district changed elsewhere. It runs on the main thread, where assigning value
        // is allowed.
        override fun onActive() {
            value = DistrictLocator.locate(getApplication())
        }
    }

    /** The selected district's days from today, each a header and its prayers, ten rows a page. */
    fun getPrayerTimes(db: AppDatabase): Flow<PagingData<PrayerListItem>> {
        // The saved id defaults to Dhaka's. An id with no row also falls back to Dhaka, and if
        // that row is missing too, the !! throws. The district is fixed here, so a Flow taken
        // earlier keeps showing the old district.
        val selected = db.getDistrictDao().getById(PrefsHelper.get("selected_district_id", DistrictLocator.DHAKA_ID))
            ?: db.getDistrictDao().getById(DistrictLocator.DHAKA_ID)!!
        // initialLoadSize equals pageSize, so the first load is ten rows like every other load,
        // not the library's default of three pages. today() is called again for each new source
        // the factory builds.
        return Pager(PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE, enablePlaceholders = true)) {
            PrayerTimesPagingSource(getApplication(), selected, PrayerTimeCalculator.today())
        }.flow
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}

/**
 * The rows of the days from `today`, keyed by row index (today's header is row 0). Each page
 * reports one page of placeholders after it, so the next page replaces them as a change of its
 * rows (rows 10 to 19 for the second page).
 */
class PrayerTimesPagingSource(
    private val context: Context,
    private val district: District,
    private val today: LocalDate
) : PagingSource<Int, PrayerListItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PrayerListItem> {
        // A null key is the first load and means row 0. With loadSize 10, key null gives start 0
        // and end 10, and key 10 gives rows 10 to 19.
        val start = params.key ?: 0
        val end = start + params.loadSize
        // Builds every day the range touches, then cuts the range out of them. For start 10 and
        // loadSize 10: days 10/8 = 1 to 19/8 = 2 give sixteen rows, and sublist 2 until 12 opens
        // on day 1's second prayer. Each day must yield exactly ROWS_PER_DAY rows, or the offsets
        // shift.
        val rows = (start / ROWS_PER_DAY..(end - 1) / ROWS_PER_DAY).flatMap { dayRows(it) }
            .subList(start % ROWS_PER_DAY, start % ROWS_PER_DAY + params.loadSize)
        // There is no previous key, because loading only grows forward from row 0. itemsBefore
        // counts the rows before start, and itemsAfter adds one more page of placeholders.
        return LoadResult.Page(rows, null, end, start, params.loadSize)
    }

    /** A day's header and its prayers with the district's times and the user's corrections. */
    private fun dayRows(dayOffset: Int): List<PrayerListItem> {
        // dayOffset 0 is today and 1 is tomorrow; the offset is also stored in each PrayerRecord.
        val day = today.plusDays(dayOffset)
        // Midnight of that day in the calculator's zone, shared by the header and all of that
        // day's prayer records.
        val date = day.toDateTimeAtStartOfDay(PrayerTimeCalculator.zone)
        return listOf(PrayerListItem.Header(date)) + PrayerTimeCalculator.prayers(context, district, day)
            .map { PrayerListItem.Prayer(PrayerRecord(it, date, dayOffset)) }
    }

    // Every refresh starts again from today.
    override fun getRefreshKey(state: PagingState<Int, PrayerListItem>): Int? = null

    companion object {
        /** A header and the seven rows of PrayerTimeCalculator.prayers. */
        const val ROWS_PER_DAY = 8
    }
}
