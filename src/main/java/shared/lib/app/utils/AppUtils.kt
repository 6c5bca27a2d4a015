/*
 * Static helpers for Java and Kotlin callers: store and share intents, a connectivity check, the
 * storage permission, and dp-to-pixel conversion. Helpers without a Context parameter reach the
 * app's Context through QuranInitProvider, so they need that provider created first.
 */
package shared.lib.app.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garvavia.quran.QuranInitProvider
import kotlin.math.roundToInt

/**
 * Store links, sharing, network and permission checks and dimension conversion. Java callers call
 * it statically.
 */
object AppUtils {

    private val appContext: Context
        get() = QuranInitProvider.getInstance()!!.context!!

    /**
     * Uses the system display density, not a Context's. With density 2.625, 10 dp is 26.25, which
     * rounds to 26.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun toFloatPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false.
     */
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens the store app on the package's page, or its web page when no store app is there. */
    @JvmStatic
    fun openPlayStore(context: Context, packageName: String) {
        // The market scheme opens a store app. When nothing handles it, the web link to the same
        // page is started instead.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    @JvmStatic
    fun rateApp(activity: Activity) = openPlayStore(activity, activity.packageName)

    /**
     * Returns the action rather than running it: nothing starts until the caller invokes it, and
     * the chooser has no title.
     */
    @JvmStatic
    fun shareAction(context: Context, text: String): () -> Unit = {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null))
    }

    @JvmStatic
    fun moreAction(context: Context): () -> Unit = {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Garvavia")))
    }

    @JvmStatic
    fun isOnline(): Boolean = isNetworkAvailable()

    /**
     * activeNetworkInfo is null when there is no network, which yields false.
     */
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
}
