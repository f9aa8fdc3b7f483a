package com.melvetro.main.media

import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.melvetro.main.core.app
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The position and duration of the episode playing, in milliseconds.
 */
data class Timeline(val position: Long, val duration: Long)

class NowPlayingFragmentViewModel {
    /**
     * Not a data class: each update of the episode, such as its length becoming known, is a new
     * value for the player bar.
     */
    class NowPlayingMetadata(val id: String?, val title: String, val subtitle: String)
}

/**
 * The app's side of the playback service: what plays, its state, and the controls to change it.
 */
object MediaSessionConnection {
    val nowPlaying = MutableStateFlow<MediaMetadataCompat?>(null)
    val playbackState = MutableStateFlow<PlaybackStateCompat?>(null)

    /**
     * The app's own controls. The app and the service share one process, so they go straight to
     * the session's callback, not through a MediaController and the system's binder.
     */
    val transportControls get() = TransportControls(checkNotNull(serviceInstance).callback)

    class TransportControls(private val callback: MediaSessionCompat.Callback) {
        fun play() = callback.onPlay()
        fun pause() = callback.onPause()
        fun stop() = callback.onStop()
    }

    /**
     * Plays the episode with media id id, or pauses and resumes it when it is the one playing.
     */
    fun playMediaId(id: String) {
        val service = serviceInstance
            ?: return run { app.startService(Intent(app, PodcastService::class.java).putExtra(PodcastService.EXTRA_MEDIA_ID, id)) }
        val current = nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val state = playbackState.value?.state
        when {
            current == id && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) -> transportControls.pause()
            current == id && state == PlaybackStateCompat.STATE_PAUSED -> transportControls.play()
            else -> service.play(id)
        }
    }
}
