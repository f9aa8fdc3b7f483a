/*
 * Plays downloaded podcast episodes with ExoPlayer and publishes what plays through a
 * MediaSession. It also mirrors each update into the MediaSessionConnection flows, so in-process
 * screens see it without a controller. play looks up the episode, saves the old episode's
 * position, then loads the new one at its stored start time. A player listener republishes state
 * after each batch of events, and metadata when the timeline changes. A runnable on the main
 * looper saves the position and updates timeline once a second, from onCreate until onDestroy.
 * serviceInstance points at the service only between those two calls.
 */
package com.melvetro.main.media

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.models.PodcastEpisode
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The running playback service, or null.
 */
var serviceInstance: PodcastService? = null
    /**
     * Only this file can assign it: onCreate sets it and onDestroy clears it.
     */
    private set

/**
 * Plays podcast episodes with ExoPlayer and publishes them through a MediaSession. It keeps each
 * episode's position so that playing it again goes on from there.
 */
class PodcastService : MediaBrowserServiceCompat() {
    /**
     * Assigned in onCreate. Any use before that throws UninitializedPropertyAccessException, so
     * callback methods and play need a created service.
     */
    lateinit var exoPlayer: ExoPlayer
    lateinit var mediaSession: MediaSessionCompat
    /**
     * Updated by savePosition, about once a second while an episode is loaded. It starts at zero
     * for both values.
     */
    val timeline = MutableStateFlow(Timeline(0, 0))
    /**
     * null means nothing is loaded. savePosition and publishMetadata then return early, and
     * publishState reports STATE_NONE.
     */
    private var episode: PodcastEpisode? = null
    /**
     * The main looper is the thread onCreate builds the player on, so the tick reads the player
     * from the same thread it was built on.
     */
    private val handler = Handler(Looper.getMainLooper())

    val callback = object : MediaSessionCompat.Callback() {
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            // A null media id is ignored.
            mediaId?.let { play(it) }
        }

        override fun onPlay() = exoPlayer.play()
        override fun onPause() = exoPlayer.pause()
        override fun onStop() = stopPlayback()
    }

    /**
     * Reposts itself every 1000 ms with no end condition until onDestroy removes it. While no
     * episode is loaded, savePosition returns at once and timeline stays as it was.
     */
    private val tick = object : Runnable {
        override fun run() {
            savePosition()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.addListener(object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                // The length is known once the player has read the episode.
                if (events.contains(Player.EVENT_TIMELINE_CHANGED)) publishMetadata()
                publishState()
            }
        })
        mediaSession = MediaSessionCompat(this, "PodcastService")
        mediaSession.setCallback(callback)
        mediaSession.isActive = true
        // Clients that browse the service reach the session through this token.
        sessionToken = mediaSession.sessionToken
        // Set only after the player and session exist, so MediaSessionConnection.transportControls
        // never sees a half-built service.
        serviceInstance = this
        handler.post(tick)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(EXTRA_MEDIA_ID)?.let { play(it) }
        // The system does not restart the service on its own after killing it; a later start
        // intent does.
        return START_NOT_STICKY
    }

    /**
     * Plays a downloaded episode from its stored position.
     */
    fun play(mediaId: String) {
        // An id that matches no downloaded episode leaves the current episode and player
        // untouched.
        val next = AppPreferences.downloadedPodcasts.firstOrNull { it.podcastIds().uniqueId == mediaId } ?: return
        // Runs while episode still refers to the old episode, so its position is stored under the
        // old episode's ids before the switch.
        savePosition()
        episode = next
        publishMetadata()
        // Starts at the position savePosition last stored for this episode.
        exoPlayer.setMediaItem(MediaItem.fromUri(next.audioUrl), AppPreferences.getStartTimePodcastMillis(next.podcastIds()))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    private fun publishMetadata() {
        val playing = episode ?: return
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playing.podcastIds().uniqueId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playing.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playing.publishedOnPretty)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: playing.durationMillis)
            .build()
        mediaSession.setMetadata(metadata)
        // Screens in the same process read this flow; MediaSessionConnection.playMediaId compares
        // its media id to decide whether a tap pauses, resumes or starts.
        MediaSessionConnection.nowPlaying.value = metadata
    }

    private fun stopPlayback() {
        savePosition()
        // Cleared after saving, so the position is saved under the stopped episode and later state
        // reads STATE_NONE.
        episode = null
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
    }

    private fun savePosition() {
        val playing = episode ?: return
        // A finished episode plays again from the start.
        val ended = exoPlayer.playbackState == Player.STATE_ENDED
        // A finished episode is stored as 0, so the next play starts it from the beginning.
        val position = if (ended) 0L else exoPlayer.currentPosition
        // A position of 0 that is not an end is not stored, so a saved position is kept while a
        // new item is still loading.
        if (position > 0 || ended) AppPreferences.setStartTimePodcastMillis(playing.podcastIds(), position)
        // C.TIME_UNSET is negative, so coerceAtLeast falls back to durationMillis. For example, an
        // unknown length with durationMillis 1800000 gives a duration of 1800000.
        timeline.value = Timeline(position, exoPlayer.duration.coerceAtLeast(playing.durationMillis))
    }

    private fun publishState() {
        // The order matters. isPlaying is checked before the raw state, so READY while not playing
        // maps to PAUSED. IDLE with an episode loaded falls through to STATE_ERROR.
        val state = when {
            episode == null -> PlaybackStateCompat.STATE_NONE
            exoPlayer.isPlaying -> PlaybackStateCompat.STATE_PLAYING
            exoPlayer.playbackState == Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            exoPlayer.playbackState == Player.STATE_READY -> PlaybackStateCompat.STATE_PAUSED
            exoPlayer.playbackState == Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_ERROR
        }
        val playbackState = PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP)
            .setState(state, exoPlayer.currentPosition, 1f)
            .build()
        mediaSession.setPlaybackState(playbackState)
        MediaSessionConnection.playbackState.value = playbackState
    }

    /**
     * Every client gets the same root, whatever its package.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) = BrowserRoot("root", null)

    /**
     * The root has no children, so browsing always returns an empty list.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) =
        result.sendResult(mutableListOf())

    override fun onDestroy() {
        // The tick is removed first, so no tick can run against the player after it is released.
        handler.removeCallbacks(tick)
        // Saved before release, while the player can still report its position.
        savePosition()
        serviceInstance = null
        MediaSessionConnection.playbackState.value = null
        mediaSession.release()
        exoPlayer.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key read by onStartCommand; MediaSessionConnection.playMediaId sets it when
         * it has to start the service.
         */
        const val EXTRA_MEDIA_ID = "mediaId"
    }
}
