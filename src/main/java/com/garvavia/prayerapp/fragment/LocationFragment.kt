/*
 * Lets the user change location in two steps on one list. Divisions are shown first, and a tap
 * swaps the adapter for that division's districts. A tap on a district stores its id in the
 * preferences and pops back. districts doubles as the flag that tells which step is on screen.
 */
package com.garvavia.prayerapp.fragment

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.garvavia.prayerapp.R
import com.garvavia.ramadan.data.db.entity.District
import prayer.app.core.util.DatabaseHelper
import shared.lib.app.data.local.prefs.PrefsHelper

/**
 * Change location: the divisions, then the picked division's districts. Picking a district saves
 * it under `selected_district_id` and goes back.
 */
class LocationFragment : Fragment(R.layout.fragment_location) {

    /** The districts shown, or null while the divisions are shown. */
    private var districts: List<District>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The divisions are read once per view and kept for the first step's clicks.
        val db = DatabaseHelper.getDatabase(requireContext())
        val divisions = db.getDivisionDao().getAll()
        val list = view.findViewById<ListView>(R.id.lvLocation)
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, divisions.map { it.name })
        // A position indexes the list the current adapter was built from: divisions in the first
        // step, shown in the second.
        list.setOnItemClickListener { _, _, position, _ ->
            val shown = districts
            if (shown == null) {
                val divisionDistricts = db.getDistrictDao().getByDivision(divisions[position].id)
                districts = divisionDistricts
                list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, divisionDistricts.map { it.name })
            } else {
                PrefsHelper.put("selected_district_id", shown[position].id)
                findNavController().navigateUp()
            }
        }
    }
}
