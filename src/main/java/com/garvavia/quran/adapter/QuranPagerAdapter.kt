/*
 * Feeds the Quran screen's ViewPager2 three QuranPageFragment pages built from their positions,
 * and finds an existing page by the tag the adapter gave it.
 */
package com.garvavia.quran.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garvavia.quran.fragment.QuranPageFragment

/** The Quran screen's three pages: suras, bookmarks and the last-read ayat, in the bottom bar's order. */
class QuranPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 3

    /**
     * Position becomes the page number: 0 suras, 1 bookmarks, anything else the last-read ayat.
     */
    override fun createFragment(position: Int): Fragment = QuranPageFragment.newInstance(position)

    /** The page fragment at position, or null before it is created. FragmentStateAdapter tags it "f" + item id. */
    fun getFragment(position: Int): Fragment? =
        activity.supportFragmentManager.findFragmentByTag("f" + getItemId(position))
}
