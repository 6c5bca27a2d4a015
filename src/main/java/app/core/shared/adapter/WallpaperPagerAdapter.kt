/*
 * Supplies the wallpaper slider's pages, creating one WallpaperFragment per wallpaper in list
 * order. The pager calls instantiateItem and destroyItem as pages come and go, and both calls are
 * mirrored in pages. That lets getFragment hand the host the live fragment at a position, or null
 * when that page is not created at the moment. Only the current page is resumed.
 */
package app.core.shared.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.core.shared.fragment.WallpaperFragment
import com.garvavia.prayerapp.model.Wallpaper

/** One page per wallpaper; keeps the live pages so the slider can act on the current one. */
class WallpaperPagerAdapter(fragmentManager: FragmentManager, private val wallpapers: List<Wallpaper>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Holds only the pages between their instantiateItem and destroyItem, keyed by position.
     */
    private val pages = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment = WallpaperFragment.newInstance(wallpapers[position])

    override fun getCount(): Int = wallpapers.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages.put(position, it as Fragment) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(position)
        super.destroyItem(container, position, item)
    }

    fun getFragment(position: Int): Fragment? = pages.get(position)
}
