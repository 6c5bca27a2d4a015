/*
 * Shows prayer times as a paged list of date headers and prayer rows, and keeps the action bar
 * title set to the date of the topmost visible row in Bangla. In onCreate it starts collecting
 * paging data from the activity-scoped PrayerTimesViewModel into one adapter and registers a data
 * observer that scrolls to the current prayer when a particular page change arrives. The
 * RecyclerView gets its layout manager and adapter in onViewCreated, and setupRecyclerView adds
 * the scroll listener that drives updateTitle. The options menu shows the selected district name,
 * and the title is cleared in onDestroy.
 */
package com.garvavia.prayerapp.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.PrayerListItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import prayer.app.core.adapter.PrayerTimeAdapter
import prayer.app.core.listener.PrayerItemListener
import shared.lib.app.utils.AppUtils
import prayer.app.core.util.DatabaseHelper
import com.garvavia.quran.utils.SpacingItemDecoration
import prayer.app.core.util.StringUtil
import prayer.app.core.viewmodel.PrayerTimesViewModel
import java.util.Calendar
import java.util.Locale

class PrayerTimesFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this fragment shares one view model instance with the
     * activity's other fragments.
     */
    private val viewModel by activityViewModels<PrayerTimesViewModel>()
    /**
     * Created lazily on first use in onCreate, before any view exists, and kept for the fragment's
     * life, so a recreated view reattaches to the same paged data.
     */
    private val prayerAdapter by lazy { PrayerTimeAdapter() }
    /**
     * Starts at -1 so the first real position, including 0, always counts as a change and sets the
     * title.
     */
    private var lastPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prayer_times, container, false)
    }

    override fun initViews() {

    }

    /**
     * Reads the first visible adapter position and rebuilds the title only when it moves; -1,
     * reported for an empty list, is ignored. Position 0 blanks the title. Otherwise the date
     * comes from the header's date or the prayer record's date and is shown as "day month, year",
     * with the Bangla month name and the day and year digits converted by StringUtil.
     */
    private fun updateTitle() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvPrayerTime)
        val position = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (position != lastPosition && position >= 0) {
            lastPosition = position
            if (position == 0) {
                setActionBarTitle("")
                return
            }
            // getItem can return null for a row that is not loaded; the else branch then leaves
            // the old title, yet lastPosition is already updated, so the title is not retried
            // until the position changes again.
            val item = prayerAdapter.getItem(position)
            val title = when (item) {
                is PrayerListItem.Header -> {
                    item.date
                }
                is PrayerListItem.Prayer -> {
                    item.getPrayerRecord().getDate()
                }
                else -> null
            }
            if (title != null) {
                val day = title.toString("dd")
                val month = title.toString("MMMM", Locale("bn", "BD"))
                val year = title.toString("yyyy")
                setActionBarTitle(
                    String.format(
                        "%s %s, %s",
                        StringUtil.convertToBanglaDigits(day),
                        month,
                        StringUtil.convertToBanglaDigits(year)
                    )
                )
            }
        }
    }


    /**
     * If the activity has no support action bar, the call does nothing.
     */
    private fun setActionBarTitle(s: String) {
        (requireActivity() as AppCompatActivity).supportActionBar?.title = s
    }

    override fun setupRecyclerView() {
        // onScrolled fires many times per fling, and updateTitle's lastPosition check keeps the
        // title from being rebuilt on every callback.
        requireView().findViewById<RecyclerView>(R.id.rvPrayerTime)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateTitle()
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        // An object with no overrides compiles only because every member of PrayerItemListener has
        // a default body.
        prayerAdapter.setPrayerItemListener(object : PrayerItemListener {})
    }

    override fun onViewCreated(view: View) {
        // The layout manager must stay a LinearLayoutManager, because updateTitle casts to it to
        // find the first visible row.
        requireView().findViewById<RecyclerView>(R.id.rvPrayerTime).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SpacingItemDecoration(AppUtils.dpToPx(16)))
            adapter = prayerAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        startPrayerTimesFlow()
        registerAdapterObserver()
        super.onCreate(savedInstanceState)
    }

    /**
     * Scans indices 1 to 9 and stops at the first unloaded row. It takes the first prayer whose
     * record is the current user offset and that is completed, is still in the future, or sits at
     * index 9, and returns the index after it; with no match the result stays 1. If that next row
     * is a header, or a prayer that is not the current user offset, it steps one further. For
     * example, a match at 3 gives 4, and a header at 4 makes it 5.
     */
    private fun findCurrentPrayerPosition(): Int {
        var position = 1
        prayerAdapter.run {
            for (index in 1..9) {
                val item = getItem(index) ?: break
                if (item is PrayerListItem.Prayer
                    && item.getPrayerRecord().isCurrentUserOffset()
                    && (item.getPrayerRecord().isPrayerCompleted() || org.joda.time.DateTime()
                        .isBefore(item.getPrayerRecord().getPrayerDate()) || index == 9)
                ) {
                    position = index + 1
                    break
                }

            }
            val nextItem = getItem(position)
            if (nextItem != null) {
                if (nextItem is PrayerListItem.Header) {
                    position += 1
                }
                if (nextItem is PrayerListItem.Prayer && !nextItem.getPrayerRecord().isCurrentUserOffset()) {
                    position += 1
                }
            }
        }

        return position
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_district_change, menu)
        val item = menu.findItem(R.id.action_change)
        val relativeLayout: RelativeLayout = item.actionView as RelativeLayout
        relativeLayout.findViewById<TextView>(R.id.tvDistrict).apply {
            // The menu text follows the selected district and shows empty when the name is null.
            // The observer of an earlier menu goes first.
            viewModel.selectedDistrict.removeObservers(this@PrayerTimesFragment)
            viewModel.selectedDistrict.observe(this@PrayerTimesFragment) {
                text = it?.name
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun registerAdapterObserver() {
        prayerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                // Only a change of exactly 10 items starting at position 10 triggers the scroll;
                // any other range, such as 5 items at 10, is passed on unchanged.
                if (positionStart == 10 && itemCount == 10) {
                    // Paging goes on while the fragment waits on the back stack without a view.
                    view?.findViewById<RecyclerView>(R.id.rvPrayerTime)
                        ?.scrollToPosition(findCurrentPrayerPosition())
                }
                super.onItemRangeChanged(positionStart, itemCount)
            }
        })
    }

    private fun startPrayerTimesFlow() {
        // lifecycleScope follows the fragment rather than its view, so paging keeps running while
        // the view is gone. collectLatest cancels a pending submitData when newer PagingData
        // arrives.
        lifecycleScope.launch {
            viewModel.getPrayerTimes(DatabaseHelper.getDatabase(requireContext()))
                .collectLatest { pagingData ->
                    prayerAdapter.submitData(pagingData)
                }
        }

    }

    override fun showDatePicker() {

        val monthPicker = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            val calendar = Calendar.getInstance()
            calendar.set(year, month, day)
        }
        val cal = Calendar.getInstance()
        DatePickerDialog(
            requireContext(),
            monthPicker,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
    }

    override fun onDestroy() {
        // Clearing the title keeps this list's date from staying in the shared action bar after
        // the fragment is gone.
        setActionBarTitle("")
        super.onDestroy()
    }

}
