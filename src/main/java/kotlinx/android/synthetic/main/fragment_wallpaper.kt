// Plain equivalent of the view accessors that Kotlin Android Extensions generated for fragment_wallpaper.
package kotlinx.android.synthetic.main.fragment_wallpaper

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.R

/**
 * Like the other accessors, both look the view up through requireView on each read, so they only
 * work while the fragment's view exists.
 */
val Fragment.rvWallpaper: RecyclerView get() = requireView().findViewById(R.id.rvWallpaper)
val Fragment.progressView: ProgressBar get() = requireView().findViewById(R.id.progressView)
