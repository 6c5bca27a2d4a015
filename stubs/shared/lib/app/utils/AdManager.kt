// Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad; the app's
// calls to it still run.
package shared.lib.app.utils

import android.widget.FrameLayout

object AdManager {

    fun showBanner(container: FrameLayout) {}

    fun loadBanner(container: FrameLayout) {}

    fun registerClick() {}

    fun countInteraction() {}

    fun show() {}
}
