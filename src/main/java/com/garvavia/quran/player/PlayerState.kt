/*
 * Screen-side state that BasePlayerActivity builds from PlaybackEvent: suraId is the event's id,
 * Stopped covers both idle and stopped events, and Completed follows an ended one.
 */
package com.garvavia.quran.player

/** The player as the screen shows it, for the sura with suraId. */
sealed class PlayerState(open val suraId: String?) {
    data class Playing(override val suraId: String?) : PlayerState(suraId)
    data class Paused(override val suraId: String?) : PlayerState(suraId)
    data class Preparing(override val suraId: String?) : PlayerState(suraId)
    data class Stopped(override val suraId: String?) : PlayerState(suraId)
    data class Completed(override val suraId: String?) : PlayerState(suraId)
    data class Error(override val suraId: String?) : PlayerState(suraId)
}
