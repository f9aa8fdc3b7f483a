/*
 * Holds the main screen's live state: whether a network is up, the now-playing item, the play or
 * pause icon and the playback position. Connectivity starts from the network that is active at
 * construction. After that it follows a default-network callback, which init registers and
 * onCleared removes. The media values are mapped from MediaSessionConnection's flows.
 */
package com.melvetro.main.ui.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melvetro.main.R
import com.melvetro.main.core.app
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.media.MediaSessionConnection
import com.melvetro.main.media.NowPlayingFragmentViewModel.NowPlayingMetadata
import com.melvetro.main.media.serviceInstance
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MainActivityViewModel : BaseViewModel() {
    private val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * This deprecated check only seeds the first value; the callback below drives every later
     * change.
     */
    @Suppress("DEPRECATION")
    val networkEnabled = MutableLiveData(connectivityManager.activeNetworkInfo?.isConnected == true)

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // postValue is used because the system does not deliver these callbacks on the main
        // thread.
        override fun onAvailable(network: Network) = networkEnabled.postValue(true)
        override fun onLost(network: Network) = networkEnabled.postValue(false)
    }

    init {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Eagerly starts collecting with the view model, so the value is current before anyone
     * observes. The empty holder stands until the first non-null metadata arrives.
     */
    val nowPlaying = MediaSessionConnection.nowPlaying.filterNotNull().map {
        NowPlayingMetadata(
            it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
            it.getString(MediaMetadataCompat.METADATA_KEY_TITLE).orEmpty(),
            it.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE).orEmpty(),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NowPlayingMetadata(null, "", ""))

    val mediaButtonRes = MediaSessionConnection.playbackState.map {
        // Buffering also shows the pause icon, so a stream that is still loading can be stopped. A
        // null state shows play.
        if (it?.state == PlaybackStateCompat.STATE_PLAYING || it?.state == PlaybackStateCompat.STATE_BUFFERING)
            R.drawable.ic_pause else R.drawable.ic_play
    }

    /**
     * The player's position, read each second while observed.
     */
    val mediaPosition = flow {
        // Loops until the collector's scope is cancelled, which the cancellable delay observes.
        // With no service or player, 0 is emitted.
        while (true) {
            emit(serviceInstance?.exoPlayer?.currentPosition ?: 0L)
            delay(1000)
        }
    }

    override fun onCleared() {
        // Unregistering stops the system from holding this view model through the callback after
        // it is cleared.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
