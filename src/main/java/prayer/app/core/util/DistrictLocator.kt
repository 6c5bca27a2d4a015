/*
 * Resolves the district for screens that need one, reading the districts table through
 * DatabaseHelper.
 */
package prayer.app.core.util

import android.content.Context
import com.garvavia.ramadan.data.db.entity.District
import shared.lib.app.data.local.prefs.PrefsHelper

/** The district the user chose, saved under `selected_district_id`; Dhaka when none is saved. */
object DistrictLocator {

    const val DHAKA_ID = 1

    /**
     * A saved id with no district row falls back to Dhaka; the !! throws if the Dhaka row itself
     * is missing.
     */
    fun locate(context: Context): District {
        val dao = DatabaseHelper.getDatabase(context).getDistrictDao()
        return dao.getById(PrefsHelper.get("selected_district_id", DHAKA_ID)) ?: dao.getById(DHAKA_ID)!!
    }
}
