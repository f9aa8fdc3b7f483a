/*
 * Lists the downloaded podcast episodes and lets the user play one. The list is read from
 * AppPreferences once, when the binding is created. The "none" text is shown only when that list
 * is empty. Tapping an episode asks the media session to play it by its unique id, and the back
 * button pops this fragment from its parent's stack.
 */
package com.melvetro.main.ui.podcast

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.R
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.core.base.fragments.BaseFragmentBinding
import com.melvetro.main.databinding.FragmentPodcastDownloadsBinding
import com.melvetro.main.databinding.ItemPodcastBinding
import com.melvetro.main.media.MediaSessionConnection
import com.melvetro.main.ui.home.PodcastViewHolder

/**
 * The downloaded episodes, each playable, or the "none" text.
 */
class DownloadsPodcastFragment :
    BaseFragmentBinding<BaseViewModel, FragmentPodcastDownloadsBinding>(BaseViewModel::class.java) {
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPodcastDownloadsBinding.inflate(inflater, container, false).also {
            it.toolbarTitle.text = getString(R.string.downloads)
            it.back.back.setOnClickListener { parentFragmentManager.popBackStack() }
            // Read only once, so an episode downloaded or removed while this view exists shows up
            // only when the binding is created again.
            val episodes = AppPreferences.downloadedPodcasts
            it.none.setText(R.string.none_downloaded)
            it.none.isVisible = episodes.isEmpty()
            it.recyclerview.layoutManager = LinearLayoutManager(inflater.context)
            // The inline adapter has no state of its own beyond the list captured above.
            it.recyclerview.adapter = object : RecyclerView.Adapter<PodcastViewHolder>() {
                override fun getItemCount() = episodes.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    PodcastViewHolder(ItemPodcastBinding.inflate(LayoutInflater.from(parent.context), parent, false))

                // The click plays the episode by the uniqueId that podcastIds() gives for it.
                override fun onBindViewHolder(holder: PodcastViewHolder, position: Int) =
                    holder.bind(episodes[position]) { episode ->
                        MediaSessionConnection.playMediaId(episode.podcastIds().uniqueId)
                    }
            }
        }
}
