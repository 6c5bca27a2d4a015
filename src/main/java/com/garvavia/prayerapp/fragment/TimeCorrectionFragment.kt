/*
 * Builds one editable row per prayer-time correction and saves each change to the preferences at
 * once. The rows follow PrayerTimeCalculator's correctionKeys, whose string resources are the
 * preference keys. Each row's label is the name at the same index in nameIds.
 */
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
import prayer.app.core.util.PrayerTimeCalculator
import shared.lib.app.data.local.prefs.PrefsHelper

/** Edits the seven prayer-time corrections, in minutes, stored as Ints under their keys. */
class TimeCorrectionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_time_correction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.correctionList)
        PrayerTimeCalculator.correctionKeys.forEachIndexed { i, keyId ->
            val key = getString(keyId)
            // Inflated with list as parent so it gets the right layout params, then added by hand.
            val row = layoutInflater.inflate(R.layout.item_time_correction, list, false)
            row.findViewById<TextView>(R.id.tvPrayerName).setText(PrayerTimeCalculator.nameIds[i])
            val etMinutes = row.findViewById<EditText>(R.id.etMinutes)
            // A correction never saved shows as 0. Edits are saved on every keystroke, so typing
            // 12 stores 1 and then 12.
            etMinutes.setText(PrefsHelper.getInt(key, 0).toString())
            // An entry that is not a number yet ("" or "-") counts as no correction.
            etMinutes.doAfterTextChanged { PrefsHelper.putInt(key, it.toString().toIntOrNull() ?: 0) }
            list.addView(row)
        }
    }
}
