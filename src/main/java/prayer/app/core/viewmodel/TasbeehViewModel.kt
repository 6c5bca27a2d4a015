/*
 * Keeps a tasbeeh count in two LiveData values that the screen observes. increment raises both,
 * setLimit may zero the round counter alone, and reset zeros both.
 */
package prayer.app.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The tasbeeh tally: counter is the current round, total every press since the last reset. */
class TasbeehViewModel : ViewModel() {
    private val _counter = MutableLiveData(0)
    private val _total = MutableLiveData(0)

    val counter: LiveData<Int> get() = _counter
    val total: LiveData<Int> get() = _total

    fun increment() {
        // A missing value counts as 0. Both updates assign value directly, so these calls belong
        // on the main thread.
        _counter.value = (_counter.value ?: 0) + 1
        _total.value = (_total.value ?: 0) + 1
    }

    /** A round that has already reached the (new) limit ends: the counter starts again at 0. */
    fun setLimit(limit: Int) {
        if ((_counter.value ?: 0) >= limit) _counter.value = 0
    }

    fun reset() {
        _counter.value = 0
        _total.value = 0
    }
}
