/*
 * Builds a toolbar with a title or logo, an optional back button and two horizontal rows of
 * ToolbarItems buttons. All of these are chosen from the UrlPath that matches the web view's
 * current URL. loadToolbar inflates and fills the toolbar while the base class builds the layout.
 * urlChanged then finds the same view by id and refills it after each navigation. Items reach the
 * fragment through Expose, whose getters read the fragment's live fields, so a click sees the web
 * view holder current at that moment.
 */
package com.melvetro.main.core.base.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.R
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.core.ktx.toUri
import com.melvetro.main.databinding.FragmentToolbarWebviewBinding
import com.melvetro.main.databinding.ToolbarItemBinding
import com.melvetro.main.databinding.ToolbarTitleItemsBinding
import com.melvetro.main.ui.webview.WebViewUIHolder
import com.melvetro.main.utils.urls.UrlPath
import com.google.android.material.appbar.AppBarLayout

abstract class ToolbarTitleItemsFragment<T : BaseViewModel>(
    _viewModelType: Class<T>,
    webViewConfig: WebViewConfig = WebViewConfig(binding = BindingFragmentConfig(false))
) :
    ToolbarWebviewStandardFragment<T>(_viewModelType, webViewConfig) {
    inner class VH ( val binding : ToolbarItemBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * Each position binds its ToolbarItems to a freshly inflated item view. A new Adapter replaces
     * the old one on every update instead of notifying changes.
     */
    inner class Adapter (val list : List<ToolbarItems>) : RecyclerView.Adapter<VH>(){
        override fun getItemCount() =  list.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            list[position].bind(expose(), holder.binding)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(ToolbarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
    override fun loadToolbar(inflater: LayoutInflater, appBarLayout: AppBarLayout): ViewBinding {
        val root = ToolbarTitleItemsBinding.inflate(inflater, appBarLayout, false)
        // getContext()!! throws if the fragment has no context when the toolbar is built.
        root.items.layoutManager = LinearLayoutManager(getContext()!!, RecyclerView.HORIZONTAL, false)
        root.items2.layoutManager = LinearLayoutManager(getContext()!!, RecyclerView.HORIZONTAL, false)
        updateToolbar(root)
        return root
    }

    override fun urlChanged() {
        super.urlChanged()
        (binding as FragmentToolbarWebviewBinding?)?.root?.findViewById<View>(R.id.toolbar_title_search)?.let {
            updateToolbar(ToolbarTitleItemsBinding.bind(it))
        }
    }
    interface Expose<T : BaseViewModel> {
        val fragment: ToolbarTitleItemsFragment<T>
        val loadUrl: (urlPath: String)->Unit
        val webViewUIHolder: WebViewUIHolder?
    }

    /**
     * Each call builds a new object. fragment and webViewUIHolder are read on every access, while
     * loadUrl is a bound reference taken once.
     */
    fun expose(): Expose<T> = object :
        Expose<T> {
        override val fragment: ToolbarTitleItemsFragment<T>
            get() = this@ToolbarTitleItemsFragment

        override val loadUrl: (String) -> Unit = this@ToolbarTitleItemsFragment::loadUrl

        override val webViewUIHolder: WebViewUIHolder?
            get() = this@ToolbarTitleItemsFragment.webViewUIHolder
    }

    private fun updateToolbar(searchBinding: ToolbarTitleItemsBinding) {
        // Uses the holder's current URL first. Before the web view has one, it uses the urlPath of
        // the WebViewConfig stored in the arguments under its canonical class name.
        val currentUrl = (webViewUIHolder?.currentUrl ?: arguments?.getParcelable<WebViewConfig>(
            WebViewConfig::class.java.canonicalName
        )?.urlPath)
        // When UrlPath.fromUrlString gives null, the toolbar keeps its previous title, items and
        // back button.
        UrlPath.fromUrlString(currentUrl)?.let { urlInfo ->
            val uri = currentUrl.orEmpty().toUri()
            // A back button is shown only when this fragment is nested in another fragment, and it
            // routes to the activity's back handling.
            val parent = parentFragment != null
            searchBinding.toolbarTitle.text = urlInfo.title(uri)
            searchBinding.items.adapter = Adapter(urlInfo.fragmentInfo.toolbarItems.toList())
            searchBinding.items2.adapter = Adapter(urlInfo.fragmentInfo.toolbarIcon.toList())
            searchBinding.back.back.visibility = if (parent) View.VISIBLE else View.GONE
            if (parent)
                // The listener is set only when the button is visible. A hidden button keeps
                // whatever listener it had.
                searchBinding.back.back.setOnClickListener { getActivity()?.onBackPressed() }
            loadItem(searchBinding, urlInfo.fragmentInfo.icon)
        }
    }
    /**
     * The logo and the title are mutually exclusive. For example, with icon R.drawable.x the image
     * shows x and the title is GONE, and with null the image is GONE and the title text shows.
     */
    private fun loadItem(searchBinding: ToolbarTitleItemsBinding, image: Int?){
        searchBinding.image.visibility = if(image != null) View.VISIBLE else View.GONE
        searchBinding.toolbarTitle.visibility = if(image == null) View.VISIBLE else View.GONE
        if(image != null)searchBinding.image.setImageResource(image)
    }
}
