/*
 * Radio dialog for read_mode. modes links each button to an AyatAdapter mode; opening checks the
 * button of the stored mode, and every later pick saves its mode immediately.
 */
package com.garvavia.quran.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.garvavia.quran.R
import com.garvavia.quran.adapter.AyatAdapter
import shared.lib.app.data.local.prefs.PrefsHelper

/** What the reader shows of each ayat: the choice is written to read_mode at once. */
class ReadPrefFragment : DialogFragment() {

    private val modes = mapOf(
        R.id.rbReadAll to AyatAdapter.READ_MODE_ALL,
        R.id.rbReadMeaning to AyatAdapter.READ_MODE_MEANING,
        R.id.rbReadArabic to AyatAdapter.READ_MODE_ARABIC
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_read_pref, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val readMode = PrefsHelper.getInt("read_mode", AyatAdapter.READ_MODE_ALL)
        view.findViewById<RadioGroup>(R.id.rgReadMode).apply {
            // first throws when the stored mode matches no button; the check happens before the
            // listener is set, so opening writes nothing.
            check(modes.entries.first { it.value == readMode }.key)
            // getValue throws for a button id that is missing from modes.
            setOnCheckedChangeListener { _, checkedId -> PrefsHelper.putInt("read_mode", modes.getValue(checkedId)) }
        }
    }
}
