// Plain equivalent of the view accessors that Kotlin Android Extensions generated for fragment_main.
package kotlinx.android.synthetic.main.fragment_main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.R

/**
 * Every accessor goes through requireView, so it throws IllegalStateException before the
 * fragment's view exists or after it is destroyed, and each read repeats the findViewById lookup.
 */
val Fragment.rvOptionMenu: RecyclerView get() = requireView().findViewById(R.id.rvOptionMenu)
val Fragment.tvHijri: TextView get() = requireView().findViewById(R.id.tvHijri)
val Fragment.tvDistrict: TextView get() = requireView().findViewById(R.id.tvDistrict)
val Fragment.tvPrayerStatus: TextView get() = requireView().findViewById(R.id.tvPrayerStatus)
/**
 * The property names match the layout ids exactly, underscores included, as with every accessor
 * here.
 */
val Fragment.iv_prayer_bg: ImageView get() = requireView().findViewById(R.id.iv_prayer_bg)
val Fragment.tvPrayerEndTime: TextView get() = requireView().findViewById(R.id.tvPrayerEndTime)
val Fragment.tvPrayerName: TextView get() = requireView().findViewById(R.id.tvPrayerName)
val Fragment.tvPrayerTime: TextView get() = requireView().findViewById(R.id.tvPrayerTime)
/**
 * The two countdown containers are plain Views, so callers can toggle their visibility but need
 * the TextView accessors below to set the timer text.
 */
val Fragment.lytForbiddenTime: View get() = requireView().findViewById(R.id.lytForbiddenTime)
val Fragment.lytTahajjudTime: View get() = requireView().findViewById(R.id.lytTahajjudTime)
val Fragment.tvForbiddenTimeTimer: TextView get() = requireView().findViewById(R.id.tvForbiddenTimeTimer)
val Fragment.tvTahajjudTimeTimer: TextView get() = requireView().findViewById(R.id.tvTahajjudTimeTimer)
val Fragment.layout_change_location: View get() = requireView().findViewById(R.id.layout_change_location)
