/*
 * Shows a tap counter whose count and total come from TasbeehViewModel LiveData, and vibrates when
 * the count reaches a user-set limit. On view creation the limit is read from PreferenceStore
 * (default 33), shown in the edit field and used by the counter observer; editing it stores the
 * new value and passes it to the view model. Each button release plays an optional tick and
 * increments the view model, with shrink and regrow animations on press and release. The menu's
 * reset button opens a confirmation dialog. tickPlayer is created in loadSettings, replaced in
 * playTick and released in onPause.
 */
package com.garvavia.prayerapp.fragment

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.garvavia.prayerapp.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.fragment_tasbeeh.*
import shared.lib.app.data.local.prefs.PrefsHelper as PreferenceStore
import prayer.app.core.viewmodel.TasbeehViewModel
import java.util.Locale

class TasbeehFragment : Fragment() {
    /**
     * Holds the most recently created tick player, or null after onPause.
     */
    private var tickPlayer: MediaPlayer? = null
    /**
     * Lazy, so the system service is looked up only once a context is attached.
     */
    private val vibrator by lazy {
        requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    /**
     * Scoped to this fragment, so the counts outlive a recreated view.
     */
    private val viewModel: TasbeehViewModel by lazy {
        ViewModelProvider(this).get(TasbeehViewModel::class.java)
    }
    /**
     * The count that triggers vibration; it stays 0 until loadSettings reads the stored value.
     */
    private var tasbeehLimit: Int = 0

    // (Re-)Inflate the layout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tasbeeh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadSettings must run first, because showLimit and the counter observer both read
        // tasbeehLimit.
        loadSettings()
        showLimit()
        observeCounters()
        setupListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag onCreateOptionsMenu is never called, and the reset button would not
        // appear.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    // ---------------- Private functions and helpers for our listeners, dialogs
    private fun setupListeners() {
        // TasbeehButton
        tasbeehButton.setOnTouchListener { _, motionEvent ->
            var animation = when(motionEvent.action) {
                // A press only shrinks the button; nothing is counted yet.
                MotionEvent.ACTION_DOWN -> {
                    AnimatorInflater.loadAnimator(requireContext(), R.animator.reduce_size)
                }
                // Only the release counts, so one tap (DOWN then UP) adds exactly one.
                MotionEvent.ACTION_UP -> {
                    playTick()
                    viewModel.increment()
                    AnimatorInflater.loadAnimator(requireContext(), R.animator.regain_size)
                }
                else -> {
                    // Other actions, such as MOVE, are consumed without starting an animation;
                    // returning true keeps the button's own click handling from running.
                    return@setOnTouchListener true
                }
            }
            (animation as AnimatorSet).apply {
                setTarget(tasbeehButton)
                start()
            }
            return@setOnTouchListener true
        }

        //limit
        etLimit.setOnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                val view = requireActivity().currentFocus
                view?.let {v->
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
                etLimit.clearFocus()
                // The listed signs are stripped before parsing: "1,000" becomes 1000, "-5" becomes
                // 5, "3.3" becomes 33, and "abc" gives null.
                val addedLimit = etLimit.text.toString().replace("[-+.^:,]".toRegex(), "").trim().toIntOrNull()
                // An empty entry, or one that is no whole number an Int holds, keeps the previous
                // limit, which is still re-applied and redrawn below.
                if (addedLimit != null){
                    tasbeehLimit = addedLimit
                    PreferenceStore.putInt("limit",tasbeehLimit)
                }
                // The limit is pushed to the view model even when unchanged.
                viewModel.setLimit(tasbeehLimit)
                // Rewrites the field with the normalized value in bn-BD formatting, so "1,000"
                // shows as 1000.
                etLimit.setText(String.format(Locale("bn", "BD"), "%d", tasbeehLimit))
                return@setOnEditorActionListener true
            }
            // Other IME actions fall through to default handling.
            return@setOnEditorActionListener false
        }
    }

    private fun observeCounters() {
        viewModel.counter.observe(viewLifecycleOwner, {
            tvCounter.text = String.format(Locale("bn", "BD"), "%d", it)
            // Only exact equality vibrates, for 200 ms: with limit 33 it fires at 33 and not at
            // 34.
            if (it == tasbeehLimit) vibrator.vibrate(200)
        })

        viewModel.total.observe(viewLifecycleOwner, {
            // The total is shown after a fixed prefix, in the same locale as the counter.
            tvTotal.text = String.format(Locale("bn", "BD"), "\u09ae\u09cb\u099f\u0983 %d", it)
        })
    }

    private fun loadSettings() {
        // 33 is used when no limit has been stored yet.
        tasbeehLimit = PreferenceStore.getInt("limit", 33)
        tickPlayer = MediaPlayer.create(requireContext(), R.raw.tick)
    }

    private fun showLimit() {
        etLimit.setText(String.format(Locale("bn", "BD"), "%d", tasbeehLimit))
    }

    private fun playTick() {
        // Only if the preference is turned on
        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val soundEnabled = pref.getBoolean("tasbeeh_sound",true)
        if (soundEnabled) {
            // The earlier player is let go before a new one takes its place.
            tickPlayer?.release()
            // A new player is built for every tick while sound is on.
            tickPlayer = MediaPlayer.create(requireContext(), R.raw.tick)
            tickPlayer?.apply {
                // A freshly created player has not started, so the start branch is the one taken
                // here.
                when (isPlaying) {
                    false -> start()
                    true -> stop()
                }
            }
            // After playing, the player resets and releases itself.
            tickPlayer?.setOnCompletionListener {
                it.reset()
                it.release()
            }
        }
    }

    private fun showResetDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.reset))
            .setMessage(getString(R.string.reset_tasbeeh_message))
            .setPositiveButton(getString(R.string.reset)){ d, _ ->
                // Reset the counter
                viewModel.reset()
                // The dialog closes only after the view model reset call returns.
                d.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel_dialog)){d,_ -> d.dismiss()}
            .create()
            .show()
    }

    // ------ Android Methods (onCreateOptionsMenu) & (onPause)
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tasbeeh_reset, menu)
        val item = menu.findItem(R.id.action_reset)
        // The menu item uses a custom action view, so the click is caught on its inner button
        // rather than through onOptionsItemSelected.
        val view = item.actionView as RelativeLayout
        val btnReset = view.findViewById<Button>(R.id.btnReset)
        btnReset.setOnClickListener {
            showResetDialog()
        }

        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onPause() {
        super.onPause()
        // The player is released whenever the fragment pauses; the next tick creates a new one.
        tickPlayer?.let {
            it.release()
            tickPlayer = null
        }
    }
}
