/*
 * Callback an ayat list uses to report which row was tapped.
 */
package com.garvavia.quran.listener

interface AyatClickListener {
    /** position is the ayat's index in the adapter's list. */
    fun onAyatClick(position: Int)
}
