package com.garvavia.quran.model

import java.io.File

/** The downloaded file, or null when nothing was written. */
data class DownloadResult(val file: File?)
