package com.garvavia.quran.player

/** Playback settings read when a sura starts; null volume leaves the player's as it is. */
class PlaybackPreferences {
    val volume: Float? = null
}
