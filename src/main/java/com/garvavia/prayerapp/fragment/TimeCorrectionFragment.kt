package com.garvavia.prayerapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.garvavia.prayerapp.R
import shared.lib.app.data.local.prefs.PrefsHelper

/** Edits the seven prayer-time corrections, in minutes, stored as Ints under their keys. */
class TimeCorrectionFragment : Fragment() {
    private val keys = intArrayOf(
        R.string.fazar_correction, R.string.sunrise_correction, R.string.zohar_correction,
        R.string.asr_correction, R.string.sunset_correction, R.string.magrib_correction,
        R.string.isha_correction
    )
    private val labels = intArrayOf(
        R.string.label_fazar, R.string.label_sunrise, R.string.label_zohar, R.string.label_asr, R.string.label_sunset,
        R.string.label_magrib, R.string.label_isha
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_time_correction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.correctionList)
        keys.forEachIndexed { i, keyId ->
            val key = getString(keyId)
            val row = layoutInflater.inflate(R.layout.item_time_correction, list, false)
            row.findViewById<TextView>(R.id.tvPrayerName).setText(labels[i])
            val etMinutes = row.findViewById<EditText>(R.id.etMinutes)
            etMinutes.setText(PrefsHelper.getInt(key, 0).toString())
            // An entry that is not a number yet ("" or "-") counts as no correction.
            etMinutes.doAfterTextChanged { PrefsHelper.putInt(key, it.toString().toIntOrNull() ?: 0) }
            list.addView(row)
        }
    }
}
