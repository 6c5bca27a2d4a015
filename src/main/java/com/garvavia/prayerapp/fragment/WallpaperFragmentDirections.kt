// Plain equivalent of the class that Navigation Safe Args generated for wallpaperFragment's actions.
package com.garvavia.prayerapp.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.Wallpaper

/**
 * Only the companion's factory is reachable, because the constructor is private.
 */
class WallpaperFragmentDirections private constructor() {

    private class ActionToDetail(val position: Int, val wallpapers: Array<Wallpaper>) : NavDirections {
        override fun getActionId(): Int = R.id.action_to_detail

        /**
         * The keys position and wallpapers are the ones WallpaperSliderArgs.fromBundle reads;
         * renaming either breaks the slider's arguments.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putInt("position", position)
            putParcelableArray("wallpapers", wallpapers)
        }
    }

    companion object {
        /**
         * Returns the action as NavDirections, so callers see only its id and bundle.
         */
        fun actionToDetail(position: Int, wallpapers: Array<Wallpaper>): NavDirections =
            ActionToDetail(position, wallpapers)
    }
}
