/*
 * Wraps the default SharedPreferences with typed writers and loosely typed readers. Every access
 * looks the preferences up through QuranInitProvider, so that provider must already be created or
 * the !! throws.
 */
package shared.lib.app.data.local.prefs

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.garvavia.quran.QuranInitProvider

/**
 * The app's preferences: the default SharedPreferences, reached through QuranInitProvider's
 * Context.
 */
object PrefsHelper {

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(QuranInitProvider.getInstance()!!.context!!)

    /**
     * Booleans, Ints and Floats keep their type; any other value, a Long included, is stored as
     * its toString and reads back as a String. apply writes to disk in the background, but the
     * in-memory value changes at once.
     */
    fun put(key: String, value: Any) {
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    /** The stored value, or null when none is stored. */
    fun get(key: String): Any? = prefs.all[key]

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = (prefs.all[key] as T?) ?: default

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = put(key, value)

    fun getFloat(key: String, default: Float): Float = prefs.getFloat(key, default)

    fun putFloat(key: String, value: Float) = put(key, value)

    /**
     * A stored String such as "-1" is not a Number and yields the default.
     */
    fun getNumber(key: String, default: Number?): Number? = prefs.all[key] as? Number ?: default

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
}
