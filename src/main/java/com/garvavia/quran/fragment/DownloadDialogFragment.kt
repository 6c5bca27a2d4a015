/*
 * Modal progress dialog for the activity's DownloadViewModel: newInstance puts the sura name in
 * the arguments for the message, and the shared download state closes the dialog.
 */
package com.garvavia.quran.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.garvavia.quran.R
import com.garvavia.quran.common.Resource
import com.garvavia.quran.viewmodel.DownloadViewModel

/**
 * Shown while the activity's DownloadViewModel downloads a sura; it closes itself once the
 * download state is no longer LOADING.
 */
class DownloadDialogFragment : DialogFragment() {

    private val downloadViewModel: DownloadViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setView(R.layout.dialog_download)
            .setMessage(getString(R.string.downloading_sura, requireArguments().getString("name")))
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed from onCreate with the fragment as owner; if the state is already not LOADING
        // when observing starts, the dialog closes at once.
        downloadViewModel.getDownloadState().observe(this) {
            // Allowing state loss keeps a dismissal that comes after the activity saved its state
            // from throwing.
            if (it.status != Resource.ResourceStatus.LOADING) dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(name: String): DialogFragment = DownloadDialogFragment().apply {
            arguments = Bundle().apply { putString("name", name) }
        }
    }
}
