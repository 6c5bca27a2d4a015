/*
 * Fills one pager page with rows for QuranListAdapter and picks the source by the page argument:
 * all suras, the bookmarked ayats, or the single ayat whose id is stored as last_read_ayat_id.
 * loadRows rebuilds the shared rows list on every resume and whenever an option changes the order.
 * Each ayat row is paired with its sura, so a tap can open the reader at that ayat.
 */
package com.garvavia.quran.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.quran.R
import com.garvavia.quran.activity.ReadSuraActivity
import com.garvavia.quran.adapter.QuranListAdapter
import com.garvavia.quran.data.db.AppDatabase
import shared.lib.app.data.local.prefs.PrefsHelper

/**
 * One page of the Quran screen: the sura list, the bookmarked ayats or the last-read ayat, read
 * again from the database and preferences each time the page is resumed. A tap opens the sura.
 */
class QuranPageFragment : Fragment() {

    /**
     * Shared with the adapter by reference; loadRows refills it in place and notifies the adapter.
     */
    private val rows = ArrayList<QuranListAdapter.Row>()

    private lateinit var listAdapter: QuranListAdapter

    /** Set by the page options: false lists in stored order (oldest bookmark first), true newest first. */
    private var newestFirst = false

    private val page: Int
        get() = requireArguments().getInt(ARG_PAGE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_quran_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = QuranListAdapter(rows) { row -> openSura(row) }
        view.findViewById<RecyclerView>(R.id.rvQuranPage).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter
        }
        // Only the bookmarks page says there are no bookmarks; every other page, position 2
        // included, gets nothing_read_yet.
        view.findViewById<TextView>(R.id.tvPageEmpty).setText(
            if (page == PAGE_BOOKMARKS) R.string.no_bookmarks else R.string.nothing_read_yet
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up bookmarks and reading position changed in other
        // screens.
        loadRows()
    }

    fun onOptionOne() {
        newestFirst = false
        loadRows()
    }

    fun onOptionTwo() {
        newestFirst = true
        loadRows()
    }

    private fun loadRows() {
        val database = AppDatabase.getDatabase()
        val bookmarkDao = database.bookmarkDao
        // Sura rows carry no ayat. With no last_read_ayat_id stored, the default -1 matches no
        // row, getAyatById gives null and the page stays empty.
        val loaded = if (page == PAGE_SURAS) database.suraDao.getAllSuras().map { QuranListAdapter.Row(it, null) }
        else (if (page == PAGE_BOOKMARKS) bookmarkDao.getBookmarkedAyats()
            else listOfNotNull(database.ayatDao.getAyatById(PrefsHelper.getInt("last_read_ayat_id", -1))))
            .map { QuranListAdapter.Row(bookmarkDao.getSuraById(it.suraId)!!, it) }
        rows.clear()
        // Reversal applies to whichever page is shown: bookmarks [A, B, C] become [C, B, A], and
        // the sura list starts from its last sura.
        rows.addAll(if (newestFirst) loaded.reversed() else loaded)
        listAdapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tvPageEmpty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    /** An ayat row also passes the ayat's number in the sura, which the reader scrolls to. */
    private fun openSura(row: QuranListAdapter.Row) {
        val intent = Intent(requireContext(), ReadSuraActivity::class.java).putExtra("sura", row.sura)
        row.ayat?.let { intent.putExtra("last_read_ayat", it.ayatId) }
        startActivity(intent)
    }

    companion object {
        const val PAGE_SURAS = 0
        const val PAGE_BOOKMARKS = 1
        private const val ARG_PAGE = "page"

        fun newInstance(page: Int) = QuranPageFragment().apply { arguments = bundleOf(ARG_PAGE to page) }
    }
}
