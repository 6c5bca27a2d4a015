/*
 * One entry point for the ramadan AppDatabase, returning AppDatabase.getInstance();
 * DistrictLocator reaches the district table through it.
 */
package prayer.app.core.util

import android.content.Context
import com.garvavia.ramadan.data.db.AppDatabase

/** Hands out the ramadan database, which holds the divisions, districts and Ramadan calendar. */
object DatabaseHelper {

    fun getDatabase(context: Context): AppDatabase = AppDatabase.getInstance()
}
