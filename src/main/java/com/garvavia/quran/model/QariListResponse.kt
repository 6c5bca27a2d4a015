package com.garvavia.quran.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Data classes that model the JSON structure of the qari list response.
 */
@Keep
data class QariListResponse(
    @SerializedName("data")
    val data: List<Qari>,

    @SerializedName("settings")
    val settings: Settings
) {
    /**
     * Represents a single Qari's details.
     */
    @Keep
    data class Qari(
        @SerializedName("id")
        val id: Int,

        @SerializedName("name_bangla")
        val nameBangla: String,

        @SerializedName("name_english")
        val nameEnglish: String,

        @SerializedName("audio_path")
        val audioPath: String
    )

    /**
     * Represents the settings of the qari list response.
     */
    @Keep
    data class Settings(
        @SerializedName("id")
        val id: Int,

        @SerializedName("audio_base")
        val audioBase: String
    )
}
