/*
 * Fetches the wallpaper list over HTTP on the IO dispatcher and publishes its progress through
 * wallpaperResult. It emits loading first, then either success with the parsed list or error.
 */
package prayer.app.core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.Wallpaper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import prayer.app.core.data.Resource
import java.net.HttpURLConnection
import java.net.URL

/** Loads the wallpaper list (api/wallpapers.json on the API server) once it is observed. */
class WallpaperViewModel(application: Application) : AndroidViewModel(application) {

    private val listUrl = application.getString(R.string.api_base_url) + "api/wallpapers.json"

    /**
     * The liveData block starts when the value first gains an active observer and does not rerun
     * once it has finished. Any failure, whether connecting, reading or parsing, becomes
     * Resource.error.
     */
    val wallpaperResult: LiveData<Resource<List<Wallpaper>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        val result = try {
            val connection = URL(listUrl).openConnection() as HttpURLConnection
            val type = object : TypeToken<List<Wallpaper>>() {}.type
            try {
                Resource.success(connection.inputStream.reader().use { Gson().fromJson<List<Wallpaper>>(it, type) })
            } finally {
                // Runs after the read, whether it succeeded or not.
                connection.disconnect()
            }
        } catch (e: Exception) {
            Resource.error<List<Wallpaper>>()
        }
        emit(result)
    }
}
