/*
 * Reads the district and every calendar day from the database when the view is created and shows
 * each day as one formatted line in a plain ListView.
 */
package com.garvavia.ramadan.fragment

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvavia.prayerapp.R
import com.garvavia.ramadan.data.db.AppDatabase
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.StringUtil
import java.util.Locale

/**
 * The Ramadan calendar for the district given as `selected_district_id` (Dhaka when it is null):
 * each day's sahri and iftar, the calendar's Dhaka times moved by the district's differences.
 */
class RamadanFragment : Fragment(R.layout.fragment_ramadan) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val db = AppDatabase.getInstance()
        // Missing arguments or a missing key give null and so Dhaka's id; a stored value that is
        // not an Int makes the cast throw, and an id with no district row makes the !! below
        // throw.
        val districtId = arguments?.get("selected_district_id") as Int? ?: DistrictLocator.DHAKA_ID
        val district = db.getDistrictDao().getById(districtId)!!
        view.findViewById<TextView>(R.id.tvRamadanDistrict).text = district.name
        val days = db.getCalendarDao().getAll().map {
            // Example: sahri 04:05 with difference -3 gives 04:02, and iftar 18:10 with difference
            // 2 gives 18:12, shown as 06:12 because hh is the 12-hour clock; then all digits turn
            // Bangla.
            StringUtil.convertToBanglaDigits(
                getString(
                    R.string.ramadan_day,
                    LocalDate.parse(it.date).toString("dd MMMM", Locale("bn", "BD")),
                    LocalTime.parse(it.sahriTime).plusMinutes(district.sahriDifference).toString("hh:mm"),
                    LocalTime.parse(it.iftarTime).plusMinutes(district.iftarDifference).toString("hh:mm")
                )
            )
        }
        view.findViewById<ListView>(R.id.lvRamadanCalendar).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, days)
    }
}
