/*
 * Launches the app once and saves a screenshot. After the fresh process is set up, MainActivity is
 * started and the looper runs for 500 ms so posted work settles. The decor view is then drawn into
 * an ARGB bitmap. Native graphics mode makes drawing produce real pixels, and the qualifiers fix
 * the screen at 411 by 891 dp.
 */
package com.garvavia.prayerapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.garvavia.prayerapp.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README: mvn -B test -Dtest=AppStart): launches MainActivity in Robolectric as Android
 * would and writes the screen it shows to target/home.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {

    @Test
    fun start() {
        startAppProcess()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Writes relative to the working directory; the target directory must already exist.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
