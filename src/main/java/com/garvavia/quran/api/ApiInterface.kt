/*
 * Makes blocking HTTP GETs through HttpURLConnection: getQariList parses the server's qari list
 * JSON into a QariListResponse with Gson, and download streams any URL into a file. Both connect
 * through open and disconnect in a finally block, so the connection is released whether reading
 * succeeds or throws.
 */
package com.garvavia.quran.api

import com.garvavia.quran.QuranInitProvider
import com.garvavia.quran.R
import com.garvavia.quran.model.QariListResponse
import com.google.gson.Gson
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * The API server's calls. They block, so they run off the main thread. The base URL is the
 * string resource api_base_url.
 */
object ApiInterface {

    private val baseUrl: String
        get() = QuranInitProvider.getInstance()!!.context!!.getString(R.string.api_base_url)

    /**
     * The path is appended with no separator, so api_base_url must end with a slash.
     */
    fun getQariList(): QariListResponse = open(baseUrl + "api/qari_list.json").run {
        try {
            InputStreamReader(inputStream, Charsets.UTF_8).use { Gson().fromJson(it, QariListResponse::class.java) }
        } finally {
            disconnect()
        }
    }

    /** Saves the body of url into file. */
    fun download(url: String, file: File) {
        val connection = open(url)
        try {
            connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
    }

    // A 4xx or 5xx status throws: getInputStream reports it as an IOException before the file opens.
    private fun open(url: String): HttpURLConnection = URL(url).openConnection() as HttpURLConnection
}
