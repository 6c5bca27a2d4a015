/*
 * Lists today's forbidden prayer windows for the district that DistrictLocator finds, adding one
 * TextView per window to the layout. Each window is a pair of start and end times, shown in
 * 12-hour form with Bangla digits and labeled by its position.
 */
package com.garvavia.prayerapp.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvavia.prayerapp.R
import org.joda.time.DateTime
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.PrayerTimeCalculator
import prayer.app.core.util.StringUtil

/** Today's forbidden windows (at sunrise, before zohar, before sunset) for the selected district. */
class ForbiddenTimeFragment : Fragment(R.layout.fragment_forbidden_time) {

    /**
     * Indexed by each window's position, so the calculator must return its windows in this order
     * and no more than three of them.
     */
    private val labels = intArrayOf(R.string.forbidden_sunrise, R.string.forbidden_noon, R.string.forbidden_sunset)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val windows = PrayerTimeCalculator.forbiddenWindows(
            requireContext(), DistrictLocator.locate(requireContext()), PrayerTimeCalculator.today()
        )
        val layout = view.findViewById<LinearLayout>(R.id.lytForbiddenWindows)
        windows.forEachIndexed { i, (from, to) ->
            layout.addView(TextView(requireContext()).apply {
                textSize = 18f
                setPadding(0, 0, 0, 24)
                text = getString(R.string.forbidden_window, getString(labels[i]), format(from), format(to))
            })
        }
    }

    /**
     * hh:mm aa gives text such as 05:42 AM before the digits are converted.
     */
    private fun format(time: DateTime) = StringUtil.convertToBanglaDigits(time.toString("hh:mm aa"))
}
