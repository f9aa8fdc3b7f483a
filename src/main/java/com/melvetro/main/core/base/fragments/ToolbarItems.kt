/*
 * Defines the buttons a toolbar row can show. Each variant puts an icon on an item view and wires
 * its click back to the hosting fragment through the Expose handle. SEARCH opens a search dialog
 * and loads the URL it returns. REFRESH shows the swipe spinner and reloads the web view. MORE
 * opens a full-screen dialog. The adapter in ToolbarTitleItemsFragment calls bind once for each
 * listed item.
 */
package com.melvetro.main.core.base.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import com.melvetro.main.R
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.databinding.ToolbarItemBinding
import com.melvetro.main.databinding.ToolbarTitleItemsBinding
import com.melvetro.main.ui.dialog.Dialogs
import com.melvetro.main.ui.util.getActivity
import com.melvetro.main.utils.urls.UrlPath

sealed interface ToolbarItems{
    fun <T : BaseViewModel> bind(expose: ToolbarTitleItemsFragment.Expose<T>, binding: ToolbarItemBinding)
    /**
     * Inflates one item view and attaches it directly to the parent's root (attachToRoot is true),
     * but does not call bind, so the view gets its icon and click handler only if bind is called
     * on it separately.
     */
    fun <T : BaseViewModel> inflate(fragment: ToolbarTitleItemsFragment.Expose<T>, parent: ToolbarTitleItemsBinding) {
        ToolbarItemBinding.inflate(LayoutInflater.from(parent.root.context), parent.root as ViewGroup, true)
    }

    data class SEARCH(val searchItem: UrlPath.APP_SEARCH.SearchParam) : ToolbarItems {
        override fun <T : BaseViewModel> bind(expose: ToolbarTitleItemsFragment.Expose<T>, binding: ToolbarItemBinding) {
            binding.root.apply {
                setImageResource(R.drawable.ic_search)
                // The search param of this instance is not read. If the shown page has no SEARCH
                // item, or no URL path is known, the scope falls back to ARTICLES.
                setOnClickListener {
                    // Search scope comes from the page currently shown, not from this item
                    val item = expose.webViewUIHolder?.currentUrlPath?.fragmentInfo?.toolbarItems?.firstNotNullOfOrNull { it as? SEARCH }?.searchItem?:UrlPath.APP_SEARCH.SearchParam.ARTICLES
                    // The dialog needs an Activity, so a view with no activity ignores the click.
                    // A null result from the dialog loads nothing.
                    getActivity()?.let { act -> Dialogs.searchDialog(act, item) { url ->
                        if(url != null)expose.loadUrl(url)
                    }.show()
                    }
                }
            }
        }
    }
    object REFRESH : ToolbarItems {
    override fun <T : BaseViewModel> bind(expose: ToolbarTitleItemsFragment.Expose<T>, binding: ToolbarItemBinding) {
        binding.root.apply {
            setImageResource(R.drawable.ic_redo)
            // Sets isRefreshing first so the spinner shows even though the reload came from the
            // button rather than a swipe. Each step is skipped silently when the web view holder
            // or its parts are null.
            setOnClickListener { expose.webViewUIHolder?.baseFragmentWebviewBinding?.swipeContainer?.isRefreshing = true; expose.webViewUIHolder?.webView?.reload() }
        }
    }
    }
    object MORE : ToolbarItems {
    override fun <T : BaseViewModel> bind(expose: ToolbarTitleItemsFragment.Expose<T>, binding: ToolbarItemBinding) {
        binding.root.apply {
            setImageResource(R.drawable.bars)
            // Shown on the hosting fragment's parent manager with a fixed tag, so each click adds
            // another dialog instance.
            setOnClickListener { Dialogs.FullScreenDialogFragment().show(expose.fragment.parentFragmentManager, "FullScreenDialogFragment")
            }
        }
    }
    }
}
