/*
 * Builds the MyWebViewClient whose link handler decides where a tapped link goes. A link on the
 * app host goes to a native screen, is reloaded in place with the marker, or is left to the
 * WebView; a link to any other host opens in a custom tab. The activity and fragment manager are
 * read through providers when the link is tapped, so the current ones are used.
 */
package com.melvetro.main.ui.webview.util

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.EmptyToolbarTitleSearchFragment
import com.melvetro.main.core.customTab
import com.melvetro.main.utils.urls.UrlPath
import com.melvetro.main.utils.urls.UrlPathNavigation

fun createMyWebViewClient(
    activity: () -> Activity?,
    fragmentManager: () -> BaseFragment.FragmentChildManagerInner?,
    pageLoadingStatus: (PageLoadingStatus) -> Unit,
): MyWebViewClient {
    class LinkNavigator(
        private val activityProvider: () -> Activity?,
        private val fragmentManagerProvider: () -> BaseFragment.FragmentChildManagerInner?
    ) : Function2<WebView?, Uri, Boolean> {
        override fun invoke(webView: WebView?, uri: Uri): Boolean {
            // Without an activity nothing is handled, and false leaves the link to the WebView.
            val activity = activityProvider() ?: return false
            return when {
                UrlPath.HOST == uri.host -> {
                    val url = uri.toString()
                    // The first UrlPath whose doesEqual matches the full url wins, and unknown app
                    // paths fall back to a plain web view fragment.
                    val urlPathNavigation = UrlPath.getValues().find { it.doesEqual(url) }?.urlPathNavigation
                        ?: UrlPathNavigation.WEBVIEW_FRAGMENT(EmptyToolbarTitleSearchFragment::class)
                    val inner = fragmentManagerProvider()
                    if (inner != null && urlPathNavigation.navigateUrlPath.invoke(uri, activity, inner)) {
                        true
                    } else {
                        // If no screen took the link, a url without appView=android is reloaded
                        // here with it, and one that already has it returns false.
                        if (uri.isNtbClean().not()) {
                            webView?.ntbLoad(uri.toString())
                            true
                        } else {
                            false
                        }
                    }
                }
                else -> {
                    activity.customTab(uri.toString())
                    true
                }
            }
        }
    }
    return MyWebViewClient(
        urlClickLoader = LinkNavigator(activity, fragmentManager),
        pageLoadingStatus = pageLoadingStatus,
    )
}
