/*
 * Both methods default to doing nothing, so implementers override only the one their list calls.
 */
package prayer.app.core.listener

/** Clicks on a list row, by position: the home tiles call onNameClick, the wallpaper grid onItemClick. */
interface NameClickListener {
    fun onNameClick(position: Int) {}

    fun onItemClick(position: Int) {}
}
