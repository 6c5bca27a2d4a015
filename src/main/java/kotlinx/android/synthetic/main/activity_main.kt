// Plain equivalent of the view accessors that Kotlin Android Extensions generated for activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.garvavia.prayerapp.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView

/**
 * Each accessor calls findViewById on every read, with no caching, so repeated reads repeat the
 * lookup; a view absent from the current layout fails at the access instead of yielding null.
 */
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.toolBar: MaterialToolbar get() = findViewById(R.id.toolBar)
val Activity.navigationView: NavigationView get() = findViewById(R.id.navigationView)
val Activity.adLayout: FrameLayout get() = findViewById(R.id.adLayout)
val Activity.customAd: View get() = findViewById(R.id.customAd)
