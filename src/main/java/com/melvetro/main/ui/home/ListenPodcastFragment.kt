/*
 * A dialog for one downloaded episode. It reads its ids from the arguments, shows the episode's
 * title and date, and toggles playback through MediaSessionConnection.playMediaId. It watches the
 * session's playback state to switch the play/pause icon, and the running service's timeline to
 * show the position.
 */
package com.melvetro.main.ui.home

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asLiveData
import com.melvetro.main.R
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.timestampToMSS
import com.melvetro.main.databinding.FragmentListenPodcastBinding
import com.melvetro.main.media.MediaSessionConnection
import com.melvetro.main.media.serviceInstance
import com.melvetro.main.models.PodcastIds

/**
 * The episode playing: its title, play/pause and position.
 */
class ListenPodcastFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentListenPodcastBinding.inflate(inflater, container, false)
        // A missing or malformed argument gives null. Then no episode matches, the texts stay
        // empty and the button does nothing.
        val podcastIds = PodcastIds.fromUniqueId(arguments?.getString(ARG_ID))
        val episode = AppPreferences.downloadedPodcasts.firstOrNull { it.podcastIds() == podcastIds }
        binding.title.text = episode?.title
        binding.subtitle.text = episode?.publishedOnPretty
        binding.playPause.setOnClickListener { podcastIds?.let { MediaSessionConnection.playMediaId(it.uniqueId) } }
        MediaSessionConnection.playbackState.asLiveData().observe(viewLifecycleOwner) {
            // Buffering counts as playing, as it does in playMediaId, so the icon shows pause
            // exactly when a tap would pause.
            val playing = it?.state == PlaybackStateCompat.STATE_PLAYING || it?.state == PlaybackStateCompat.STATE_BUFFERING
            binding.playPause.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
        }
        // The service's timeline, as the player bar shows it, moves on while playing.
        serviceInstance?.timeline?.asLiveData()?.observe(viewLifecycleOwner) {
            binding.position.text = timestampToMSS(it.position)
        }
        return binding.root
    }

    companion object {
        private const val ARG_ID = "podcastId"

        /**
         * The ids travel as uniqueId in the arguments, so a recreated dialog can parse them back.
         */
        fun show(podcastIds: PodcastIds, fragmentManager: FragmentManager, tag: String) =
            ListenPodcastFragment().apply { arguments = Bundle().apply { putString(ARG_ID, podcastIds.uniqueId) } }
                .show(fragmentManager, tag)
    }
}
