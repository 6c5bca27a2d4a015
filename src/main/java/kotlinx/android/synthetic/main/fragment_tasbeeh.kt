// Plain equivalent of the view accessors that Kotlin Android Extensions generated for fragment_tasbeeh.
package kotlinx.android.synthetic.main.fragment_tasbeeh

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvavia.prayerapp.R

/**
 * Each accessor looks the view up again through requireView on every read, none of the four is
 * cached, and each throws IllegalStateException when the fragment has no view.
 */
val Fragment.tasbeehButton: Button get() = requireView().findViewById(R.id.tasbeehButton)
val Fragment.etLimit: EditText get() = requireView().findViewById(R.id.etLimit)
val Fragment.tvCounter: TextView get() = requireView().findViewById(R.id.tvCounter)
val Fragment.tvTotal: TextView get() = requireView().findViewById(R.id.tvTotal)
