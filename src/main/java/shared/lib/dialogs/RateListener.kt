/*
 * Callbacks through which RateDialog reports which button was tapped.
 */
package shared.lib.dialogs

/** The two answers of RateDialog. */
interface RateListener {
    fun onRate()

    fun onLater()
}
