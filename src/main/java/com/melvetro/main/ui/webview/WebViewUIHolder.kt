/*
 * configWebView applies the settings, the link client, pull-to-refresh and a context-menu route,
 * then loads the configured url when autoLoad is set. The client reports page starts and ends back
 * through onStatus, which keeps currentUrl, drives the progress bar and forwards each status to
 * pageLoadingStatus. currentUrl changes in two places: load sets it for pages the app chooses, and
 * onStatus sets it for pages the web view reaches itself. Because of this split, each change of
 * page is reported once. After destroy, the web view must not be used.
 */
package com.melvetro.main.ui.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.WebViewConfig
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.databinding.BaseFragmentWebviewBinding
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.ui.util.getActivity
import com.melvetro.main.ui.webview.util.PageLoadingStatus
import com.melvetro.main.ui.webview.util.createMyWebViewClient
import com.melvetro.main.ui.webview.util.ntbLoad
import com.melvetro.main.utils.urls.UrlPath

/**
 * Runs one web view: its settings and client, the page it shows and its loading ui. onUrlChanged
 * hears of each change of page after the first one.
 */
class WebViewUIHolder(
    val baseFragmentWebviewBinding: BaseFragmentWebviewBinding,
    private val webViewConfig: () -> WebViewConfig,
    private val onUrlChanged: (WebView, Uri?) -> Boolean,
    private val pageLoadingStatus: (PageLoadingStatus) -> Unit,
    private val fragmentChildManagerInner: () -> BaseFragment.FragmentChildManagerInner? = { null },
) {
    val webView: WebView get() = baseFragmentWebviewBinding.webView
    var currentUrl: String? = null
        private set
    val currentUrlPath get() = UrlPath.fromUrlString(currentUrl)

    @SuppressLint("SetJavaScriptEnabled")
    fun configWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Passing ::onStatus lets this holder see each page start and finish before the fragment's
        // listener does.
        webView.webViewClient = createMyWebViewClient({ getActivity(webView) }, fragmentChildManagerInner, ::onStatus)
        baseFragmentWebviewBinding.swipeContainer.setOnRefreshListener { webView.reload() }
        (getActivity(webView) as? MainActivity)?.let { activity ->
            webView.setOnCreateContextMenuListener { menu, view, menuInfo ->
                activity.webView = webView
                // The activity is told which web view opened the menu before it builds the menu,
                // so its handling acts on this view.
                activity.onCreateContextMenu(menu, view, menuInfo)
            }
        }
        // With autoLoad off, the view stays blank until loadUrl is called.
        webViewConfig().takeIf { it.binding.autoLoad }?.let { load(it.urlPath) }
    }

    /**
     * Loads a page the app chose and reports it as a change of page.
     */
    fun loadUrl(url: String) {
        load(url)
        // The page is reported here because onStatus skips a Started event whose url equals the
        // currentUrl that load has just stored.
        onUrlChanged(webView, url.safeParseUri())
    }

    private fun load(url: String) {
        if (url.isBlank()) return
        currentUrl = url
        webView.ntbLoad(url)
    }

    private fun onStatus(status: PageLoadingStatus) {
        val progressBar = baseFragmentWebviewBinding.progressBar
        when (status) {
            is PageLoadingStatus.Started -> {
                // Cancels a fade-out left over from the previous page, which would otherwise keep
                // lowering the alpha set here.
                progressBar.animate().cancel()
                progressBar.alpha = 1f
                progressBar.visibility = View.VISIBLE
                // Redirects and followed links arrive here with new urls. A url equal to
                // currentUrl is ignored, so pages the app loaded are not reported twice.
                if (status.url != null && status.url != currentUrl) {
                    currentUrl = status.url
                    onUrlChanged(webView, status.url.safeParseUri())
                }
            }
            is PageLoadingStatus.Finished -> {
                baseFragmentWebviewBinding.swipeContainer.isRefreshing = false
                // The bar fades out over 200 ms, and PageLoadedAnimatorListener is given this
                // holder and the binding.
                progressBar.animate().alpha(0f).setDuration(200)
                    .setListener(PageLoadedAnimatorListener(this, baseFragmentWebviewBinding))
            }
        }
        // Forwarded after the holder's own handling, so listeners already see the updated
        // currentUrl.
        pageLoadingStatus(status)
    }

    fun destroy() {
        // Loading is stopped before the view is destroyed.
        webView.stopLoading()
        webView.destroy()
    }
}
