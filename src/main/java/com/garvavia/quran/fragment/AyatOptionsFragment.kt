/*
 * Dialog that toggles one ayat's bookmark. The label and the action follow the ayat's bookmarked
 * flag: a bookmarked ayat loses its bookmark rows, any other ayat gains one, and then the flag is
 * flipped on the object passed in.
 */
package com.garvavia.quran.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garvavia.quran.R
import com.garvavia.quran.data.db.AppDatabase
import com.garvavia.quran.data.db.entity.AyatEntity
import com.garvavia.quran.data.db.entity.Bookmark
import prayer.app.core.util.StringUtil

/**
 * Options for one ayat: bookmark it, or remove its bookmark. After the change onAyatChanged runs,
 * so the caller can redraw the ayat's row.
 */
class AyatOptionsFragment(
    private val ayat: AyatEntity,
    private val onAyatChanged: () -> Unit
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ayat_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title shows ayatId, the number within the sura, in Bangla digits; the database
        // writes below use id instead.
        view.findViewById<TextView>(R.id.tvAyatOptionsTitle).text =
            getString(R.string.ayat_number, StringUtil.showNumberInBangla(ayat.ayatId))
        view.findViewById<Button>(R.id.btnBookmarkAyat).apply {
            setText(if (ayat.bookmarked) R.string.remove_bookmark else R.string.bookmark_ayat)
            setOnClickListener {
                val bookmarkDao = AppDatabase.getDatabase().bookmarkDao
                if (ayat.bookmarked) {
                    bookmarkDao.deleteByAyatId(ayat.id)
                } else {
                    bookmarkDao.insert(Bookmark(ayatId = ayat.id))
                }
                // Flipped only after the write succeeds, so a throwing insert or delete leaves the
                // flag as it was.
                ayat.bookmarked = !ayat.bookmarked
                // The callback runs before dismiss, while the dialog is still attached.
                onAyatChanged()
                dismiss()
            }
        }
    }
}
