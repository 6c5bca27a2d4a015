/*
 * Builds the home screen: a three-column grid of six feature entries, today's Hijri date, the
 * current district and prayer, and optional forbidden-time and tahajjud countdowns. setupViews
 * creates the adapter and fills its list. observeViewModel then reacts to the activity-scoped
 * MainViewModel, where each district update asks for a new prayer state and each prayer state
 * redraws the card and restarts a countdown. setListeners turns grid taps into navigation actions.
 * It reads the lateinit adapter, so it needs setupViews to have run first.
 */
package com.garvavia.prayerapp.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.OptionMenuItem
import kotlinx.android.synthetic.main.fragment_main.*
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import prayer.app.core.adapter.OptionMenuAdapter
import shared.lib.app.data.local.prefs.PrefsHelper
import prayer.app.core.listener.NameClickListener
import shared.lib.app.utils.AdManager
import prayer.app.core.util.DistrictLocator
import prayer.app.core.util.HijriDateFormatter
import prayer.app.core.viewmodel.MainViewModel
import java.util.Locale
import java.util.concurrent.TimeUnit

class MainFragment : BaseFragment() {

    /**
     * Created in setupViews over optionMenuItems, so later changes to that list show through it
     * after a notify call.
     */
    private lateinit var optionMenuAdapter: OptionMenuAdapter

    private val contextLazy = lazy { requireContext() }

    private val optionMenuItems = ArrayList<OptionMenuItem>()

    /**
     * Uses the activity's ViewModelStore and factory, so this fragment gets the same MainViewModel
     * instance as other fragments of the same activity.
     */
    private val viewModelLazy = createViewModelLazy(MainViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    private val lazyContext: Context
        get() = contextLazy.value

    private val viewModel: MainViewModel
        get() = viewModelLazy.value

    /**
     * Twelve-hour clock with an AM/PM marker, used for both the start and the end time of the
     * current prayer.
     */
    private val timeFormatter = DateTimeFormat.forPattern("hh:mm aa")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * Builds the grid and Hijri date. loadMenuItems must follow the adapter assignment because it
     * calls notifyDataSetChanged on optionMenuAdapter.
     */
    override fun setupViews(view: View) {
        optionMenuAdapter = OptionMenuAdapter(optionMenuItems)
        rvOptionMenu.stopScroll()
        rvOptionMenu.apply {
            layoutManager = GridLayoutManager(lazyContext, 3)
            adapter = optionMenuAdapter
        }
        loadMenuItems()
        // The preference holds a day offset as a string, defaulting to "0". A stored "1" formats
        // tomorrow's date as the Hijri date.
        val correctionDays = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("hijri_correction", "0")!!.toInt()
        tvHijri.apply {
            text = HijriDateFormatter.format(DateTime().plusDays(correctionDays))
        }
    }

    override fun initData() {}

    /**
     * Rebuilds the list from scratch, so calling it again gives six entries, not twelve. The
     * titles set here are the strings that setListeners matches against to pick a destination.
     */
    private fun loadMenuItems() {
        optionMenuItems.apply {
            clear()
            add(OptionMenuItem(getString(R.string.prayer_time), R.drawable.ic_prayer))
            add(OptionMenuItem(getString(R.string.quran), R.drawable.ic_quran))
            add(OptionMenuItem(getString(R.string.asma_ul_husna), R.drawable.ic_asma_ul_husna))
            add(OptionMenuItem(getString(R.string.tasbih), R.drawable.ic_tasbeeh))
            add(OptionMenuItem(getString(R.string.quibla_compass), R.drawable.ic_qibla_finder))
            add(OptionMenuItem(getString(R.string.ramadan_time), R.drawable.ic_ramadan_calendar))
        }

        optionMenuAdapter.notifyDataSetChanged()
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again when a new view is built.
     */
    override fun observeViewModel() {
        viewModel
            .district
            .observe(viewLifecycleOwner, {
                tvDistrict.apply {
                    text = it?.name
                }
                // The new prayer state is loaded for the district that DistrictLocator finds from
                // the context, not for the emitted value, which only feeds the label above.
                viewModel.loadPrayerState(DistrictLocator.locate(requireContext()))
            })

        viewModel
            .prayerState
            .observe(viewLifecycleOwner, {
                tvPrayerStatus.apply {
                    text = it.status
                }

                // When currentPrayer is null, the background, name and times keep whatever they
                // last showed. Only the status text changes.
                it.currentPrayer?.apply {

                    (if (image != null) {
                        // A prayer with no image falls back to the bundled background drawable, so
                        // the ImageView always receives a Glide request.
                        Glide
                            .with(this@MainFragment)
                            .load(image)
                    } else {
                        Glide
                            .with(this@MainFragment)
                            .load(R.drawable.bg_prayer_fazar)
                    }).into(iv_prayer_bg)

                    tvPrayerEndTime.apply {
                        text = endTime!!.toString(timeFormatter)
                    }

                    tvPrayerName.apply {
                        text = name
                    }

                    tvPrayerTime.apply {
                        text = startTime.toString(timeFormatter)
                    }
                }

                // A zero or negative duration leaves the layout untouched. It is not hidden here,
                // so it stays as the layout or an earlier finish left it.
                if (it.forbiddenTime > 0) {
                    lytForbiddenTime.visibility = View.VISIBLE
                    restartTimer(it.forbiddenTime, TimerType.FORBIDDEN)
                }


                if (it.tahajjudTime > 0) {
                    lytTahajjudTime.visibility = View.VISIBLE
                    restartTimer(it.tahajjudTime, TimerType.TAHAJJUD)
                }
            })
    }

    /**
     * Each tap records an AdManager click before the destination is resolved.
     */
    override fun setListeners() {

        optionMenuAdapter.setListener(object : NameClickListener {
            override fun onNameClick(position: Int) {

                AdManager.registerClick()

                val optionMenuItem = optionMenuAdapter.getItem(position)

                val menuTitle = optionMenuItem.title

                val actionId: Int

                // The branch is chosen by comparing the item's title with the localized strings
                // used in loadMenuItems. An unknown title falls through to else and nothing
                // happens.
                when (menuTitle) {
                    getString(R.string.prayer_time) -> {
                        actionId = R.id.action_mainFragment_to_prayerTimesFragment
                    }
                    getString(R.string.quran) -> {
                        actionId = R.id.navigateToQuranFragment
                    }
                    getString(R.string.asma_ul_husna) -> {
                        actionId = R.id.action_mainFragment_to_namesFragment
                    }
                    getString(R.string.tasbih) -> {
                        actionId = R.id.action_mainFragment_to_tasbeehFragment
                    }
                    getString(R.string.quibla_compass) -> {
                        val sensorManager = lazyContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        val magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                        // Both an accelerometer and a magnetometer are required. If either is
                        // missing, a dialog is shown and the tap ends without navigating.
                        if (accelerometer == null || magnetometer == null) {
                            showNoSensorDialog()
                            return
                        } else {
                            actionId = R.id.action_mainFragment_to_qiblaFragment
                        }
                    }
                    // Uses a different navigate overload to pass the stored district id as an
                    // argument, then returns so the shared navigate call below is skipped.
                    getString(R.string.ramadan_time) -> {
                        navigate(R.id.navigateToRamadanFragment, bundleOf("selected_district_id" to PrefsHelper.get("selected_district_id")))

                        return
                    }
                    else -> return
                }

                // Reached only by branches that assigned actionId. Every other branch returns
                // earlier.
                navigate(actionId)

            }

        })

        layout_change_location.setOnClickListener {

            navigate(R.id.action_mainFragment_to_locationFragment)

        }
    }

    /**
     * Holds the single active countdown shared by both timer types.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Counts down in one-second ticks, writes the remaining time into the label for timerType, and
     * hides that type's layout on finish.
     */
    private fun restartTimer(timeInMilliSeconds: Long, timerType: TimerType) {

        // Any countdown already running is cancelled first, so at most one timer runs at a time.
        cancelTimer()
        countDownTimer = object : CountDownTimer(timeInMilliSeconds, 1000) {
            override fun onFinish() {
                when (timerType) {
                    TimerType.FORBIDDEN -> lytForbiddenTime
                    TimerType.TAHAJJUD -> lytTahajjudTime
                }.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                // Picks a format by whole minutes left. For example, 125000 ms is 2 minutes, so it
                // shows minutes 02 and seconds 125 - 120 = 05. For 3725000 ms, 62 minutes falls in
                // the hour branch: hours 1 and minutes 62 - 60 = 02. For 45000 ms, 0 minutes uses
                // the seconds-only branch, giving 45.
                val time = when (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) {
                    in 1..59 -> {
                        // Formatting uses the bn-BD locale, so the digit glyphs follow that
                        // locale's conventions.
                        String
                            .format(
                                Locale("bn", "BD"), " %02d মিনিট %02d সেকেন্ড",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                            )
                    }
                    in 60..Long.MAX_VALUE -> {
                        String
                            .format(
                                Locale("bn", "BD"), " %02d ঘণ্টা %02d মিনিট",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                            )
                    }
                    else -> String.format(
                        Locale("bn", "BD"), " %02d সেকেন্ড",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    )
                }

                // The label is picked by the same timerType as the layout that onFinish hides, so
                // each countdown updates its own row.
                when (timerType) {
                    TimerType.FORBIDDEN -> tvForbiddenTimeTimer
                    TimerType.TAHAJJUD -> tvTahajjudTimeTimer
                }.text = time
            }
        }
        countDownTimer?.start()
    }

    /**
     * Safe to call when no timer has started yet, because of the null-safe call.
     */
    private fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Cancels the countdown again in case one is still held when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        cancelTimer()
        super.onDestroy()
    }

    /**
     * Calls stopUpdates on the shared view model before the fragment pauses.
     */
    override fun onPause() {
        viewModel.stopUpdates()
        super.onPause()
    }

    override fun onDestroyView() {
        // The timers write to this view, so they stop with it; observeViewModel restarts them.
        cancelTimer()
        super.onDestroyView()
    }

    /**
     * Inflates with a null parent because AlertDialog supplies the container through setView.
     */
    @SuppressLint("InflateParams")
    private fun showNoSensorDialog() {
        val builder = AlertDialog.Builder(lazyContext)
        val dialogView =
            LayoutInflater.from(lazyContext).inflate(R.layout.view_common_dialog, null, false)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        // The dialog is shown before its texts are filled in. They are set on the already-attached
        // views right after.
        alertDialog.show()
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
        val btnAction = dialogView.findViewById<Button>(R.id.btnAction)
        tvTitle.text = "কম্পাস সেনসর নেই"
        tvMessage.text =
            "দুখিঃত, আপনার মোবাইলে কম্পাস সেনসর না থাকার কারনে এই ফিচারটি ব্যবহার করা সম্ভব হচ্ছে না।"
        btnAction.text = "বাদ দিন"
        // The single button only dismisses the dialog. No navigation follows.
        btnAction.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Chooses which layout and timer label restartTimer drives.
     */
    enum class TimerType {
        TAHAJJUD, FORBIDDEN
    }

}
