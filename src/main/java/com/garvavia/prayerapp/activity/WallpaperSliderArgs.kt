// Plain equivalent of the class that Navigation Safe Args generated for the slider's arguments.
package com.garvavia.prayerapp.activity

import android.os.Bundle
import androidx.navigation.NavArgs
import com.garvavia.prayerapp.model.Wallpaper

/**
 * Built by fromBundle from the keys that WallpaperFragmentDirections writes.
 */
class WallpaperSliderArgs(val position: Int, val wallpapers: Array<Wallpaper>) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WallpaperSliderArgs {
            // Lets the Wallpaper parcelables in the array be unmarshalled.
            bundle.classLoader = WallpaperSliderArgs::class.java.classLoader
            // A missing array throws, and a missing position reads as 0.
            val wallpapers = bundle.getParcelableArray("wallpapers")!!.map { it as Wallpaper }.toTypedArray()
            return WallpaperSliderArgs(bundle.getInt("position"), wallpapers)
        }
    }
}
