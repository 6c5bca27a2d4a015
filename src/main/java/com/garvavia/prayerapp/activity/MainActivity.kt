/*
 * Hosts one navigation graph behind a toolbar and side drawer, and sends drawer menu picks, the up
 * button and the back key through one NavController. onCreate first applies the saved night mode,
 * then inflates the layout and wires the toolbar, drawer and banner. It then registers a listener
 * that locks the drawer away from the start destination and swaps the banner slot with a custom
 * promo view. On the start destination, back either finishes at once or first shows the rate
 * dialog. A stored "asked_to_rate" flag, set by both dialog choices, decides which of the two
 * happens.
 */
package com.garvavia.prayerapp.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.preference.PreferenceManager
import com.garvavia.feedbacksender.activity.MailSenderActivity
import com.garvavia.prayerapp.R
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_main.*
import shared.lib.app.data.local.prefs.PrefsHelper
import shared.lib.app.utils.AdManager
import shared.lib.app.utils.AppUtils
import shared.lib.dialogs.AboutDialog
import shared.lib.dialogs.RateDialog
import shared.lib.dialogs.RateListener

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Resolved on first use, so it must not be read before setContentView in initViews has
     * attached the fragment with id nav_host_fragment; the cast throws if that fragment is absent.
     */
    private val navControllerLazy by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    /**
     * Returns a deferred action instead of showing the dialog at once. onDismiss runs only from
     * onLater, so when called from onBackPressed, choosing later finishes the activity, while
     * rating leaves it open after opening the store.
     */
    private fun buildRateAction(onDismiss: () -> Unit = {}): () -> Unit = {
        if (!isFinishing && supportFragmentManager.findFragmentByTag("rate_us") == null) {
            val dialog = RateDialog()
            dialog.show(supportFragmentManager, "rate_us",
                object : RateListener {
                    override fun onRate() {
                        // Both choices set the flag, so the next back press on the start
                        // destination finishes without asking again.
                        PrefsHelper.put("asked_to_rate", true)
                        AppUtils.rateApp(this@MainActivity)
                    }

                    override fun onLater() {
                        PrefsHelper.put("asked_to_rate", true)
                        onDismiss()
                    }

                })
        }
    }

    /**
     * Called before super.onCreate so the delegate's night mode is settled before the activity
     * builds its configuration; the early return avoids setting a mode that is already in effect.
     */
    private fun applyThemeMode() {
        val ePrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val darkMode = ePrefs.getBoolean("dark_mode", false)
        val mode = if (darkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        if (AppCompatDelegate.getDefaultNightMode() == mode) { // already set
            return
        }
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    private fun getNavController(): NavController =
        navControllerLazy

    private fun setupNavigation() {
        // Fires on every destination change, so drawer lock and ad visibility always follow the
        // screen currently shown.
        getNavController().addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == navControllerLazy.graph.startDestination) {
                // it is home screen
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                // The two views are swapped only when that package is not installed; otherwise
                // both keep the visibility set in the layout.
                if (!AppUtils.isInstalled(this, "com.garvavia.sahabiapp")) {
                    adLayout.visibility = View.GONE
                    customAd.visibility = View.VISIBLE
                }
            } else {
                // not home screen anymore
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                if (!AppUtils.isInstalled(this, "com.garvavia.sahabiapp")) {
                    adLayout.visibility = View.VISIBLE
                    customAd.visibility = View.GONE
                }
            }
        }

        // Tapping the promo opens the store page for the same package checked above.
        customAd.setOnClickListener {
            AppUtils.openPlayStore(this, "com.garvavia.sahabiapp")
        }
    }

    private fun initViews() {
        setContentView(R.layout.activity_main)

        setSupportActionBar(toolBar)
        setupActionBarWithNavController(getNavController(), drawerLayout)
        navigationView.setNavigationItemSelectedListener(this)
        // The banner is loaded into adLayout here; the destination listener then decides whether
        // that slot is visible.
        AdManager.showBanner(findViewById<FrameLayout>(R.id.adLayout))

        // A launch carrying from_notification jumps straight to the Quran screen, but only when
        // the graph currently sits on mainFragment.
        intent.getBooleanExtra("from_notification", false).apply {
            if (this) {
                val controller = getNavController()
                if (controller.currentDestination?.id == R.id.mainFragment) {
                    navigateTo(R.id.navigateToQuranFragment)
                }
            }
        }
    }

    /**
     * Looks the action up on the current destination first, so an id not valid from here is
     * ignored instead of making navigate throw; for example, a drawer action defined on
     * mainFragment does nothing if the user is on another screen.
     */
    private fun navigateTo(actionId: Int, bundle: Bundle? = null) {
        val controller = navControllerLazy
        controller.currentDestination?.getAction(actionId)?.let {
            controller.navigate(actionId, bundle)
        }
    }

    /**
     * An open drawer is closed first; on the start destination up opens the drawer instead;
     * otherwise one level is popped. Every branch returns false.
     */
    override fun onSupportNavigateUp(): Boolean {
        return if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            false
        } else {
            val controller = getNavController()
            if (controller.currentDestination?.id == controller.graph.startDestination) {
                drawerLayout.openDrawer(GravityCompat.START)
                return false
            }
            Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
            false
        }
    }

    private fun showAboutDialog() {
        if (supportFragmentManager.findFragmentByTag("about_app") == null) {
            val dialog = AboutDialog()
            dialog.show(supportFragmentManager, "about_app")
        }
    }

    /**
     * The drawer is closed after any item, even an unknown id, and true marks the selection as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_settings -> {
                navigateTo(R.id.action_mainFragment_to_settingsFragment)
            }
            R.id.nav_change_location -> {
                navigateTo(R.id.action_mainFragment_to_locationFragment)
            }
            R.id.nav_forbidden_time -> {
                navigateTo(R.id.action_mainFragment_to_forbiddenTimeFragment)
            }
            R.id.nav_wallpaper -> {
                navigateTo(R.id.action_mainFragment_to_wallpaperFragment)
            }
            R.id.nav_share -> {
                // The share text ends with the app name from resources, wrapped in quotes.
                val text = "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6\u09c7\u09b0 \u09af\u09c7\u0995\u09cb\u09a8 \u099c\u09c7\u09b2\u09be\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u09a6\u09bf\u09a8\u09c7\u09b0 \u09a8\u09be\u09ae\u09be\u099c\u09c7\u09b0 \u09b8\u09ae\u09df\u09b8\u09c2\u099a\u09c0 \u09aa\u09c7\u09a4\u09c7 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8 - \"${getString(R.string.app_name)}\""
                AppUtils.shareAction(this, text).invoke()
            }
            R.id.nav_rate -> {
                buildRateAction().invoke()
            }
            R.id.nav_more -> {
                AppUtils.moreAction(this).invoke()
            }
            R.id.nav_feedback -> {
                startActivity(Intent(this, MailSenderActivity::class.java))
            }
            R.id.nav_about -> {
                showAboutDialog()
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Follows the same drawer and start destination checks as onSupportNavigateUp, but on the
     * start destination it leaves the app, possibly after the rate prompt.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val controller = getNavController()
            if (controller.currentDestination?.id == controller.graph.startDestination) {
                if (PrefsHelper.get("asked_to_rate", false)) {
                    finish()
                } else {
                    val rateAction = buildRateAction { finish() }
                    rateAction.invoke()
                }
                return
            }
            Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyThemeMode()
        super.onCreate(savedInstanceState)
        // Applied before initViews inflates the layout, so the inflated views use this theme;
        // setupNavigation then needs the views and controller that initViews prepared.
        setTheme(R.style.AppTheme_NoActionBar)
        initViews()
        setupNavigation()
    }
}
