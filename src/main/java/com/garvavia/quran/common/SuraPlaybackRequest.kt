package com.garvavia.quran.common

import com.garvavia.quran.data.db.entity.Sura

/** A sura to play from the audio at uri. */
data class SuraPlaybackRequest(val sura: Sura, val uri: String)
