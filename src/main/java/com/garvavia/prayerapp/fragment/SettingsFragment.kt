/*
 * Shows the app's preference screen from root_preferences. The dark mode switch applies the night
 * mode as soon as it changes. The time correction entry opens TimeCorrectionActivity, and its
 * summary lists seven stored correction values in Bangla digits. The summary is built in
 * onCreatePreferences and rebuilt in onResume, so values changed in that activity show when the
 * user returns.
 */
package com.garvavia.prayerapp.fragment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.activity.TimeCorrectionActivity
import prayer.app.core.util.StringUtil

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Nullable because findPreference returns null when the key is absent; every use goes through
     * a safe call.
     */
    private var timeCorrectionPreference: Preference? = null

    /**
     * Reads seven integers in a fixed order (fazar, sunrise, zohar, asr, sunset, magrib, isha),
     * each defaulting to 0 when its key is unset. For example, with only asr stored as 2, the
     * fourth entry comes from showNumberInBangla(2) and the other six from showNumberInBangla(0).
     */
    private fun updateTimeCorrectionSummary() {
        var fazarCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.fazar_correction), 0)
        var sunriseCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.sunrise_correction), 0)
        var zoharCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.zohar_correction), 0)
        var asrCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.asr_correction), 0)
        var sunsetCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.sunset_correction), 0)
        var magribCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.magrib_correction), 0)
        var ishaCorrection = preferenceScreen.sharedPreferences?.getInt(getString(R.string.isha_correction), 0)

        timeCorrectionPreference?.summary = "${fazarCorrection?.toBanglaNumber()}, ${sunriseCorrection?.toBanglaNumber()}, ${zoharCorrection?.toBanglaNumber()}, ${asrCorrection?.toBanglaNumber()}, ${sunsetCorrection?.toBanglaNumber()}, ${magribCorrection?.toBanglaNumber()}, ${ishaCorrection?.toBanglaNumber()}"
    }

    private fun Int.toBanglaNumber() : String {
        return StringUtil.showNumberInBangla(this)
    }

    override fun onResume() {
        super.onResume()
        updateTimeCorrectionSummary()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        // The "dark_mode" key must exist and be a SwitchPreferenceCompat, or this cast throws when
        // the screen is created.
        val prefDarkmode: SwitchPreferenceCompat = findPreference<Preference>("dark_mode") as SwitchPreferenceCompat
        // newValue is the switch's new Boolean state, and returning true lets the preference store
        // it. setDefaultNightMode affects the whole app, not just this screen.
        prefDarkmode.setOnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            true
        }

        timeCorrectionPreference = findPreference("time_correction")

        updateTimeCorrectionSummary()


        timeCorrectionPreference?.setOnPreferenceClickListener {
            startActivity(Intent(requireContext(), TimeCorrectionActivity::class.java))
            // Returning false marks the click as not handled, so the preference's default click
            // handling still runs after the activity starts.
            false
        }
    }

}
