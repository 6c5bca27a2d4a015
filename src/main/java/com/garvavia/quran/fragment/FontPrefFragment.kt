/*
 * Dialog with two SeekBars for the reader's Arabic and Bangla text sizes; bind sets each bar from
 * its stored size and saves every change straight back.
 */
package com.garvavia.quran.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.garvavia.quran.R
import shared.lib.app.data.local.prefs.PrefsHelper

/**
 * Text sizes of the reader: each bar writes its preference (arabic_font_size, bangla_font_size,
 * in sp) as it moves. A bar's progress is the size above its minimum.
 */
class FontPrefFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_font_pref, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults are 20 sp for Arabic and 16 sp for Bangla, so an unset Arabic size starts the
        // bar at 20 − 14 = 6.
        bind(view.findViewById(R.id.sbArabicFontSize), "arabic_font_size", 20f, ARABIC_MIN)
        bind(view.findViewById(R.id.sbBanglaFontSize), "bangla_font_size", 16f, BANGLA_MIN)
    }

    private fun bind(seekBar: SeekBar, key: String, default: Float, min: Int) {
        // Set before the listener is attached, so opening the dialog writes nothing; a stored 17.5
        // is truncated to 17.
        seekBar.progress = PrefsHelper.getFloat(key, default).toInt() - min
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every move saves, whether the user made it or not: Bangla progress 4 stores
                // 14.0.
                PrefsHelper.putFloat(key, (progress + min).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    companion object {
        const val ARABIC_MIN = 14
        const val BANGLA_MIN = 10
    }
}
