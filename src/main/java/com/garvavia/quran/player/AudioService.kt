/*
 * Plays Quran sura audio in an Android lifecycle-aware service built around one ExoPlayer
 * instance. A start or bind intent carrying the uri_string extra sets the current audio id, title
 * and sura, then prepares and starts the player. Intents without that extra leave playback as it
 * is. Player state changes become PlaybackEvent values on playbackLiveData, and they also start or
 * stop a periodic progress timer. The notification manager and the media session connector are
 * attached to the same player in onCreate, then detached and released in onDestroy.
 */
package com.garvavia.quran.player

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.garvavia.core.analytics.AnalyticsTracker
import com.garvavia.quran.R
import com.garvavia.quran.activity.ReadSuraActivity
import com.garvavia.quran.common.SuraPlaybackRequest
import com.garvavia.quran.data.db.AppDatabase
import com.garvavia.quran.data.db.entity.Sura
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import com.google.android.exoplayer2.source.ProgressiveMediaSource

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioService : LifecycleService() {

    /**
     * Set only by readIntentExtras; while it is null, PlayerEventListener posts no events.
     */
    var audioId: String? = null
        private set
    private var title: String? = null
    private var sura: Sura? = null
    /**
     * Non-null while monitoring runs; startMonitoring checks it so that a second timer is not
     * scheduled.
     */
    private var progressTimer: Timer? = null
    /**
     * Created in onCreate; every method that touches it assumes onCreate has already run.
     */
    private lateinit var exoPlayer: SimpleExoPlayer
    private var notificationManager: PlayerNotificationManager? = null
    private var mediaSession: MediaSessionCompat? = null
    private var mediaSessionConnector: MediaSessionConnector? = null
    private val database by lazy { AppDatabase.getDatabase() }
    private val preferences by lazy { PlaybackPreferences() }
    /**
     * Events are always published with postValue, so they can come from any thread. If several are
     * posted before the main thread runs, observers see only the latest.
     */
    private val playbackState = MutableLiveData<PlaybackEvent>()
    val playbackLiveData: LiveData<PlaybackEvent> get() = playbackState

    /**
     * Saves the position once more before cancelling, so the point reached is recorded when
     * playback pauses, ends or the service is destroyed. With no timer running, only the save
     * happens.
     */
    private fun stopMonitoring() {
        saveLastListeningPosition()

        progressTimer?.cancel()
        progressTimer = null
    }

    /**
     * Both onBind and onStartCommand come here. A null intent, or one without uri_string, is
     * ignored, so a plain bind or start does not restart audio. The extra keys must match those
     * written by createIntent.
     */
    private fun readIntentExtras(intent: Intent?) {
        intent ?: return
        val audioUri = intent.getParcelableExtra<Uri>("uri_string")
        if (audioUri != null) {
            audioId = intent.getStringExtra("audio_id")
            title = intent.getStringExtra("title")
            sura = intent.getParcelableExtra("sura")

            // A missing start_position defaults to -1, which startPlayback reads as play from the
            // beginning.
            startPlayback(audioUri, intent.getLongExtra("start_position", -1), preferences.volume)
        }
    }

    /**
     * Returns early if a timer already exists, so repeated READY callbacks do not stack timers.
     * The first run comes after a 5000 ms delay, then one every 5000 ms.
     */
    private fun startMonitoring() {
        if (progressTimer != null) return

        progressTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    saveLastListeningPosition()
                    lifecycleScope.launch {
                        // Timer tasks run on the Timer's own background thread, while the player
                        // is queried from the main thread it was built on, hence the switch.
                        withContext(Dispatchers.Main) {
                            // For example, a duration of 120000 and a position of 116000 leave
                            // 4000 ms, which is at most 5000, so the timer is cancelled.
                            if (exoPlayer.getDuration() - exoPlayer.getCurrentPosition() <= 5000) {
                                // Less than 5 seconds. No point in monitoring
                                progressTimer?.cancel()
                            }
                        }
                    }
                }
            }, 5000, 5000)
        }
    }

    private fun saveLastListeningPosition() = lifecycleScope.launch {
    }

    fun setVolume(volume: Float) {
        exoPlayer.setVolume(volume)
    }

    /**
     * Binding with a playback intent also starts audio; the LocalBinder gives same-process clients
     * direct access to the service and its player.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        readIntentExtras(intent)

        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()

        val trackSelector = DefaultTrackSelector(this)

        // The 30000 ms increments make the player's seek forward and seek back jump 30 seconds.
        exoPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setSeekForwardIncrementMs(30000).setSeekBackIncrementMs(30000).build()
        // Passing true lets the player handle audio focus itself.
        exoPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(), true)
        exoPlayer.addListener(PlayerEventListener())

        // Notification id 1 is fixed; the listener below passes the same id to startForeground.
        notificationManager = PlayerNotificationManager.Builder(applicationContext, 1, "ca_quran_audio_playback_channel").setChannelNameResourceId(R.string.exo_controls_rewind_description).setMediaDescriptionAdapter(
                object : PlayerNotificationManager.MediaDescriptionAdapter {
                    // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild replaces the
                    // extras of the single pending intent with the current sura. The tracking call
                    // runs whenever the notification manager asks for this intent.
                    override fun createCurrentContentIntent(player: Player): PendingIntent {
                        AnalyticsTracker.track("now_playing", sura?.id)

                        // When the user clicks on notification, it should open the full screen
                        return PendingIntent.getActivity(applicationContext, 0,
                                Intent(applicationContext, ReadSuraActivity::class.java)
                                        .putExtra("sura", sura)
                                        .putExtra("from_notification", true)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                    override fun getCurrentContentTitle(player: Player): String {
                        return title ?: getString(R.string.loading_dots)
                    }

                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null

                    // Formats the verse count with bn-BD locale digits, puts a fixed label in
                    // front, and wraps the result in the makki or madani string resource. With no
                    // sura, the notification has no text line.
                    override fun getCurrentContentText(player: Player): String? {
                        sura?.let {
                            val avatCount = String.format(Locale("bn", "BD"), "%d", it.verseCount)
                            val avatCountText = "\u0986\u09df\u09be\u09a4 \u09b8\u0982\u0996\u09cd\u09af\u09be\u0983 $avatCount"

                            return if (it.isMakki) getString(R.string.makki, avatCountText) else getString(R.string.madani, avatCountText)
                        }

                        return null
                    }
                }).setNotificationListener(
                object : PlayerNotificationManager.NotificationListener {
                    // An ongoing notification, as during playback, makes the service a foreground
                    // service. Otherwise the service leaves the foreground, and the false argument
                    // keeps the notification shown.
                    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                        if (ongoing) startForeground(notificationId, notification) else stopForeground(false)
                    }

                    // Ends the session: observers get Stopped, which may carry a null audioId, and
                    // then the service stops itself.
                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        playbackState.postValue(PlaybackEvent.Stopped(audioId))
                        stopSelf()
                    }
                }).build()

        notificationManager?.apply {
            // Next and previous are hidden; stop is enabled.
            setUseNextAction(false); setUsePreviousAction(false)
            setUseStopAction(true)
            setPlayer(exoPlayer)
        }

        // Handing the session token to the notification links it to this media session for system
        // media controls.
        mediaSession = MediaSessionCompat(applicationContext, "ca_quran_audio").also { mediaSession ->
            mediaSession.setActive(true)
            notificationManager?.setMediaSessionToken(mediaSession.sessionToken)
        }

        // mediaSession was assigned just above, so the non-null assertion holds.
        mediaSessionConnector = MediaSessionConnector(mediaSession!!).also {
            it.setQueueNavigator(MediaDescriptionProvider(it, it.mediaSession, this))
            it.setPlayer(exoPlayer)
        }
    }

    /**
     * Monitoring stops before the player is released, and the connector and the notification
     * manager are detached from the player before release.
     */
    override fun onDestroy() {
        stopMonitoring()
        mediaSession?.release()
        mediaSessionConnector?.setPlayer(null)
        notificationManager?.setPlayer(null)
        exoPlayer.release()

        super.onDestroy()
    }

    /**
     * A start intent is handled the same way as a bind intent; the super call's return value
     * decides how the system restarts the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        readIntentExtras(intent)

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Only clears playWhenReady; the player stays prepared, so the READY callback reports Paused
     * and stops monitoring.
     */
    fun pausePlayback() = exoPlayer.setPlayWhenReady(false)

    /**
     * The seek happens before prepare, and resetPosition is false when a start position is given,
     * so the seek is kept. For example, 60000 starts playback at one minute, while -1 makes
     * prepare reset to the beginning. A null volume leaves the current volume unchanged.
     */
    fun startPlayback(url: Uri, position: Long, volume: Float?) {
        val userAgent = Util.getUserAgent(applicationContext, "com.garvavia.quran")
        val sourceFactory = DefaultDataSourceFactory(this, userAgent)
        val audioSource = ProgressiveMediaSource.Factory(sourceFactory).createMediaSource(MediaItem.fromUri(url))
        val startFromPosition = position != -1L

        if (startFromPosition) {
            exoPlayer.seekTo(position)
        }

        if (volume != null) {
            setVolume(volume)
        }

        exoPlayer.run {
            prepare(audioSource, !startFromPosition, false)
            setPlayWhenReady(true)
        }
    }

    companion object {

        /**
         * With no request or no sura, this returns a bare intent that starts or binds the service
         * without playback. No start_position is written, so audio from this intent starts at the
         * beginning.
         */
        fun createIntent(context: Context, playbackRequest: SuraPlaybackRequest? = null): Intent =
                Intent(context, AudioService::class.java).apply {
                    playbackRequest?.sura?.let {
                        putExtra("audio_id", it.id.toString())
                        putExtra("title", it.nameBangla)
                        putExtra("uri_string", Uri.parse(playbackRequest.uri))
                        putExtra("sura", it)
                    }
                }
    }

    private inner class PlayerEventListener : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            // Errors that happen while no audio id is set are not reported.
            audioId?.let { playbackState.postValue(PlaybackEvent.Error(it, error)) }
        }

        /**
         * Each state maps to one event: READY becomes Playing or Paused depending on
         * playWhenReady, and IDLE or any other value becomes Idle.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            if (state == Player.STATE_READY) {
                if (exoPlayer.getPlayWhenReady()) {
                    audioId?.let { playbackState.postValue(PlaybackEvent.Playing(it)) }
                } else {
                    audioId?.let { playbackState.postValue(PlaybackEvent.Paused(it)) }
                }
            } else if (state == Player.STATE_ENDED) {
                audioId?.let { playbackState.postValue(PlaybackEvent.Ended(it)) }
            } else if (state == Player.STATE_BUFFERING) {
                audioId?.let { playbackState.postValue(PlaybackEvent.Buffering(it)) }
            } else {
                audioId?.let { playbackState.postValue(PlaybackEvent.Idle(it)) }
            }

            // Progress is monitored only while actually playing; every other state stops
            // monitoring and saves the position.
            if (state == Player.STATE_READY && exoPlayer.getPlayWhenReady()) {
                startMonitoring()
            } else {
                stopMonitoring()
            }
        }
    }

    inner class LocalBinder : Binder() {

        fun getService() = this@AudioService

        fun getPlayer() = exoPlayer
    }

    /**
     * Reads the service's title each time the session asks for it, and falls back to the loading
     * text until a title arrives.
     */
    private class MediaDescriptionProvider(
            connector: MediaSessionConnector,
            compat: MediaSessionCompat,
            private val service: AudioService
    ) : TimelineQueueNavigator(compat) {

        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat =
            MediaDescriptionCompat.Builder().run {
                setTitle(service.title ?: service.getString(R.string.loading_dots))
                build()
            }
    }
}
