/*
 * Builds the rows of the logged-in account screen and the actions behind them. A view holder shows
 * a row and forwards taps to the row's onClick. Each handler factory returns a lambda run with the
 * AccountLoggedInFragment as receiver, which either opens a search dialog or puts a child screen
 * into child_fragment. The binding helpers give the child container and a scroll listener that
 * marks the app bar.
 */
package com.melvetro.main.ui.account

import android.net.Uri
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.R
import com.melvetro.main.core.app
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.databinding.FragmentAccountLoggedInBinding
import com.melvetro.main.databinding.ItemAccountRowBinding
import com.melvetro.main.ui.dialog.Dialogs
import com.melvetro.main.ui.podcast.DownloadsPodcastFragment
import com.melvetro.main.ui.settings.SettingsFragment
import com.melvetro.main.utils.urls.UrlPath

class AccountLoggedInViewModel : BaseViewModel()

/**
 * One row: onClick sends it to the fragment, handleClicked is what the row does there.
 */
internal class AllViewItem(
    val imageId: Int,
    val titleRes: Int,
    val onClick: (AllViewItem) -> Unit,
    val handleClicked: AccountLoggedInFragment.() -> Unit,
)

internal class AccountLoggedInViewHolder(private val binding: ItemAccountRowBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Sets the click listener again on every bind, replacing the last one, so a recycled holder
     * never keeps an earlier row's action.
     */
    fun bind(allViewItem: AllViewItem) {
        binding.title.text = app.getString(allViewItem.titleRes)
        binding.image.setImageResource(allViewItem.imageId)
        binding.root.setOnClickListener { allViewItem.onClick(allViewItem) }
    }
}

/**
 * Search, then open the chosen result's page.
 */
internal fun searchHandler(): AccountLoggedInFragment.() -> Unit = {
    context?.let { context ->
        Dialogs.searchDialog(context, UrlPath.APP_SEARCH.SearchParam.ARTICLES) { result ->
            result ?: return@searchDialog
            // A dismissed search (null result) returns above. A result that matches no UrlPath is
            // ignored.
            UrlPath.fromUrlString(result)?.defaultUrlOpener(Uri.parse(result), this)
        }.show()
    }
}

internal fun downloadsHandler(): AccountLoggedInFragment.() -> Unit = { showChild(DownloadsPodcastFragment()) }

internal fun appSettingsHandler(): AccountLoggedInFragment.() -> Unit = { showChild(SettingsFragment()) }

/**
 * Replaces whatever child screen is showing and adds the change to the back stack, so Back returns
 * to the previous one.
 */
private fun AccountLoggedInFragment.showChild(fragment: Fragment) {
    childFragmentManager.beginTransaction()
        .replace(R.id.child_fragment, fragment)
        .addToBackStack(null)
        .commit()
}

/**
 * The returned lambda reads childFragment each time it is called.
 */
internal fun FragmentAccountLoggedInBinding.bindingProvider(): () -> ViewGroup = { childFragment }

/**
 * Marks the app bar once the rows are scrolled under it.
 */
internal fun FragmentAccountLoggedInBinding.bindingScrollListener() = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(-1) is true whenever the list is not at its top.
        appbar.isSelected = recyclerView.canScrollVertically(-1)
    }
}
