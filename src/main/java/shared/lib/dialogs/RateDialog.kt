/*
 * Shows the rating question and passes the tapped button to a RateListener. The listener lives
 * only in this instance's field, set by the three-argument show before the fragment is added. With
 * no listener, the buttons only close the dialog.
 */
package shared.lib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garvavia.prayerapp.R

/** Asks for a rating; the answer goes to the listener given to show. */
class RateDialog : DialogFragment() {

    private var listener: RateListener? = null

    fun show(manager: FragmentManager, tag: String, listener: RateListener) {
        this.listener = listener
        show(manager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate) { _, _ -> listener?.onRate() }
            .setNegativeButton(R.string.later) { _, _ -> listener?.onLater() }
            .create()
}
