/*
 * Playback events for one audio id; only Stopped may have a null id, and Error carries the
 * exception. BasePlayerActivity turns each event into a PlayerState.
 */
package com.garvavia.quran.player

/** What AudioService posts about the audio with the given id. */
sealed class PlaybackEvent(open val id: String?) {
    data class Playing(override val id: String) : PlaybackEvent(id)
    data class Paused(override val id: String) : PlaybackEvent(id)
    data class Ended(override val id: String) : PlaybackEvent(id)
    data class Buffering(override val id: String) : PlaybackEvent(id)
    data class Idle(override val id: String) : PlaybackEvent(id)
    data class Stopped(override val id: String?) : PlaybackEvent(id)
    data class Error(override val id: String, val error: Exception) : PlaybackEvent(id)
}
