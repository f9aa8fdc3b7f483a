/*
 * Turns WebViewClient callbacks into two lambdas. Link clicks go to urlClickLoader, whose result
 * decides whether the web view loads the link itself. Page starts and finishes go out as
 * PageLoadingStatus values carrying the url.
 */
package com.melvetro.main.ui.webview.util

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

sealed class PageLoadingStatus(val url: String?) {
    class Started(url: String?) : PageLoadingStatus(url)
    class Finished(url: String?) : PageLoadingStatus(url)
}

/**
 * Hands each clicked link to urlClickLoader, which returns true when it handled the link, and
 * reports page starts and ends to pageLoadingStatus.
 */
class MyWebViewClient(
    val urlClickLoader: (WebView?, Uri) -> Boolean,
    private val pageLoadingStatus: (PageLoadingStatus) -> Unit,
) : WebViewClient() {
    /**
     * A missing request or url returns false, so the web view loads the link normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        request?.url?.let { urlClickLoader(view, it) } ?: false

    /**
     * Older WebView versions call this string form instead; it parses the url and takes the same
     * path.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        url?.let { urlClickLoader(view, Uri.parse(it)) } ?: false

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageLoadingStatus(PageLoadingStatus.Started(url))
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        pageLoadingStatus(PageLoadingStatus.Finished(url))
    }
}
