/*
 * Builds the about dialog from the installed package's versionName, formatted into the
 * about_message string. The OK button has no listener and only closes the dialog.
 */
package shared.lib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garvavia.prayerapp.R

/** The app's name and version. */
class AboutDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.about_message, version))
            .setPositiveButton(R.string.ok, null)
            .create()
    }
}
