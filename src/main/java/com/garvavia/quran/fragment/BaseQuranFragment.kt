/*
 * Gives the Quran fragments no-op hooks to override; the order in onViewCreated lets
 * setupListeners use views that a subclass looked up in onViewReady.
 */
package com.garvavia.quran.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the Quran screens. Once the view exists it runs onViewReady, then setupListeners.
 */
abstract class BaseQuranFragment : Fragment() {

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
}
