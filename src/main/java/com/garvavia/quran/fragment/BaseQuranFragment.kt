package com.garvavia.quran.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the Quran screens. Once the view exists it runs onViewReady, then setupListeners;
 * onFirstShow runs on the first resume only, onHide on every pause, and clearViewCache once the
 * view is destroyed.
 */
abstract class BaseQuranFragment : Fragment() {

    private var shown = false

    open fun onViewReady(view: View) {}

    open fun setupListeners() {}

    open fun onFirstShow() {}

    open fun onHide() {}

    open fun clearViewCache() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        if (!shown) {
            shown = true
            onFirstShow()
        }
    }

    override fun onPause() {
        onHide()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
