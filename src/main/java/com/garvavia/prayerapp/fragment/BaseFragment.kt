/*
 * Gives the app's screens one fixed set-up sequence, run from onViewCreated. The one-argument
 * onViewCreated hook runs first, then the view steps and the recycler view, then data and
 * observers, and listeners last. A subclass can therefore rely on its views existing before it
 * loads data or sets listeners. Every step is an empty hook, so a subclass overrides only what it
 * needs.
 */
package com.garvavia.prayerapp.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * Base of the app's screens: once the view exists, it runs the set-up steps in this order.
 */
abstract class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
        initViews()
        setupViews(view)
        setupRecyclerView()
        initData()
        observeViewModel()
        setListeners()
    }

    open fun onViewCreated(view: View) {}

    open fun initViews() {}

    open fun setupViews(view: View) {}

    open fun setupRecyclerView() {}

    open fun initData() {}

    open fun observeViewModel() {}

    open fun setListeners() {}

    open fun showDatePicker() {}

    fun navigate(actionId: Int, bundle: Bundle? = null) = findNavController().navigate(actionId, bundle)
}
