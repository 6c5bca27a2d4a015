/*
 * Reads the stored volume anew on each access; nothing is cached.
 */
package com.garvavia.quran.player

import shared.lib.app.data.local.prefs.PrefsHelper

/** Playback settings read when a sura starts; no stored volume leaves the player's as it is. */
class PlaybackPreferences {
    val volume: Float? get() = PrefsHelper.get("audio_volume") as Float?
}
