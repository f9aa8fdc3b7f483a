/*
 * Binds one podcast episode to a list row: it fills the text fields, shows a watch or comment
 * button that opens the parsed watch link in MainActivity, and handles row taps. A tap either
 * calls the given play callback and records the listen on a background thread, or shows a login
 * dialog for private episodes when logged out. Saved playback position from AppPreferences becomes
 * a minutes-left label and a percent progress bar once past the first minute.
 */
package com.melvetro.main.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.melvetro.main.R
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.ioThread
import com.melvetro.main.core.mustBeLoggedInDialog
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.databinding.ItemPodcastBinding
import com.melvetro.main.models.PodcastEpisode
import com.melvetro.main.network.ApiRepository
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.ui.util.getActivity

import java.util.concurrent.TimeUnit

class PodcastViewHolder(
    val binding: ItemPodcastBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        podcast: PodcastEpisode,
        play: (PodcastEpisode) -> Unit
    ) {
        // Captured once per bind, so a login after binding takes effect only when the row is bound
        // again.
        val canPlay = !podcast.isPrivate || AppPreferences.isLoggedIn()
        binding.run {
            duration.text = podcast.duration
            date.text = podcast.publishedOnPretty
            title.text = podcast.title
            description.text = podcast.description
        }
        val watchLink = safeParseUri(podcast.watchPath)
        if (!podcast.hasVideo) {
            binding.watch.setImageResource(R.drawable.ic_outline_add_comment_24_black)
        } else {
            // A recycled row may still show the other icon.
            binding.watch.setImageResource(R.drawable.ic_play)
        }
        binding.watch.visibility =
            if (watchLink != null)
                View.VISIBLE
            else
                View.GONE
        binding.watch.setOnClickListener {
            if (watchLink == null) return@setOnClickListener
            (getActivity(binding.watch) as? MainActivity)?.loadUrl(watchLink)
        }
        binding.root.setOnClickListener {
            if (canPlay) {
                play(podcast)
                ioThread {
                    ApiRepository.storePodcastListen(podcast.parentSlug, podcast.podcastId)
                }
            } else {
                mustBeLoggedInDialog(binding.root.context, "listen.")
            }
        }

        val endProgress = AppPreferences.getStartTimePodcastMillis(podcast.podcastIds())
        val duration = podcast.durationMillis
        val minuteInMillis = TimeUnit.MINUTES.toMillis(1)
        // The label and bar appear only after more than one minute of saved progress.
        val showProgressbar = endProgress > minuteInMillis
        binding.minLeft.visibility =
            if (showProgressbar)
                View.VISIBLE
            else
                View.GONE
        // Integer division truncates, e.g. duration 1,800,000 ms and progress 600,000 ms give "20
        // min left".
        binding.minLeft.text =
            "${((duration - endProgress) / minuteInMillis).toInt()} min left"
        binding.timeProgress.visibility = if (!showProgressbar) View.GONE else View.VISIBLE
        // The same numbers give progress 33, since 33.33 is truncated.
        binding.timeProgress.progress = (endProgress.toDouble() / duration * 100).toInt()

        // INVISIBLE keeps the button's space in the layout.
        binding.download.visibility =
            View.INVISIBLE
        binding.download.setOnClickListener {
        }
    }
}
