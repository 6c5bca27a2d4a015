/*
 * Base activity that binds AudioService from onStart to onStop and mirrors its playback events
 * into playerState. Once bound, eventObserver turns each PlaybackEvent into a PlayerState and
 * relabels the play/pause button. The button handlers act through the binder, so taps before the
 * connection do nothing. playSura starts the service separately, and the other methods control it
 * while bound.
 */
package com.garvavia.quran.player

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garvavia.quran.R
import com.garvavia.quran.common.SuraPlaybackRequest
import shared.lib.app.data.local.prefs.PrefsHelper

/**
 * An activity bound to AudioService while started: the service's PlaybackEvents become the
 * PlayerState it shows, and the player controls (R.id.playerControls with btnPlayPause and
 * btnStopAudio) act on the service's player.
 */
abstract class BasePlayerActivity : AppCompatActivity() {

    private val state = MutableLiveData<PlayerState>()
    val playerState: LiveData<PlayerState> get() = state
    private var binder: AudioService.LocalBinder? = null

    /**
     * Buffering maps to Preparing, Ended to Completed, and both Idle and Stopped to Stopped; the
     * event id becomes suraId.
     */
    private val eventObserver = Observer<PlaybackEvent> { event ->
        state.value = when (event) {
            is PlaybackEvent.Playing -> PlayerState.Playing(event.id)
            is PlaybackEvent.Paused -> PlayerState.Paused(event.id)
            is PlaybackEvent.Buffering -> PlayerState.Preparing(event.id)
            is PlaybackEvent.Ended -> PlayerState.Completed(event.id)
            is PlaybackEvent.Idle -> PlayerState.Stopped(event.id)
            is PlaybackEvent.Stopped -> PlayerState.Stopped(event.id)
            is PlaybackEvent.Error -> PlayerState.Error(event.id)
        }
        // The button shows pause only while playing; any other event offers play.
        findViewCached(R.id.btnPlayPause)?.let {
            (it as Button).setText(if (event is PlaybackEvent.Playing) R.string.pause_audio else R.string.play_audio)
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of any other type leaves binder null, and nothing is observed.
            binder = (service as? AudioService.LocalBinder)?.also {
                it.getService().playbackLiveData.observe(this@BasePlayerActivity, eventObserver)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder?.getService()?.playbackLiveData?.removeObserver(eventObserver)
            binder = null
        }
    }

    /** Views are looked up through here, so a subclass may cache them. */
    open fun findViewCached(id: Int): View? = findViewById(id)

    override fun onStart() {
        super.onStart()
        bindService(AudioService.createIntent(this), connection, Context.BIND_AUTO_CREATE)
        findViewCached(R.id.btnPlayPause)?.setOnClickListener {
            // playWhenReady is true while the player plays or is about to, so a tap then pauses
            // through the service; otherwise it resumes the player.
            binder?.run { if (getPlayer().playWhenReady) getService().pausePlayback() else getPlayer().play() }
        }
        findViewCached(R.id.btnStopAudio)?.setOnClickListener {
            binder?.getPlayer()?.stop()
            hidePlayerControls()
        }
    }

    override fun onStop() {
        // Android does not call onServiceDisconnected on unbind, so it is called here to drop the
        // observer and the binder first.
        connection.onServiceDisconnected(null)
        unbindService(connection)
        super.onStop()
    }

    /** Starts the service with the request; it keeps playing after this activity unbinds. */
    fun playSura(request: SuraPlaybackRequest) {
        // now_playing stores the sura's numeric id.
        PrefsHelper.putInt("now_playing", request.sura.id)
        startService(AudioService.createIntent(this, request))
    }

    /** True while the player holds the sura with suraId, playing, paused or preparing. */
    fun isSuraActive(suraId: String): Boolean = state.value.let {
        // suraId is compared as a string: Paused("3") with suraId "3" gives true, while
        // Completed("3") or no state yet gives false.
        it?.suraId == suraId && (it is PlayerState.Playing || it is PlayerState.Paused || it is PlayerState.Preparing)
    }

    fun showPlayerControls() {
        findViewCached(R.id.playerControls)?.visibility = View.VISIBLE
    }

    fun hidePlayerControls() {
        findViewCached(R.id.playerControls)?.visibility = View.GONE
    }
}
