/*
 * Extensions for a WebView that run JavaScript as a suspending call and load pages with the app's
 * marker query. ntbLoad adds the marker with ntbClean and adds a bearer header for the app host.
 * It then passes the url to loadUrlOrCached, which shows cached HTML when CacheUrl has it and
 * otherwise loads over the network.
 */
package com.melvetro.main.ui.webview.util

import android.net.Uri
import android.util.Log
import android.webkit.WebView
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.utils.urls.CacheUrl
import com.melvetro.main.utils.urls.UrlPath
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun WebView.evaluateJavascriptSuspend(
    javascript: String,
    wrapInReturnFunction: Boolean = false,
): String? {
    return suspendCoroutine {
        val js = when {
            // Wrapping the script in an immediately invoked function lets it use return to produce
            // its value.
            wrapInReturnFunction -> "(function(){ $javascript })();"
            else -> javascript
        }
        // The callback gets the result as JSON text, and the literal "null" is turned into Kotlin
        // null.
        evaluateJavascript(js) { rtn ->
            it.resume(rtn?.takeUnless { it == "null" })
        }
    }
}

private fun WebView.loadUrlOrCached(
    url: String?,
    headers: Map<String, String>,
) {
    val cachedData = CacheUrl.checkCachedOnly(url)
    if (cachedData != null && url != null) {
        val mimeType = "text/html"
        // With a base url that is not a data: url, the WebView takes the data as plain text.
        val customCharset = "UTF-8"
        loadDataWithBaseURL(
            url,
            cachedData,
            mimeType,
            customCharset,
            null
        )
    } else {
        loadUrl(url.orEmpty(), headers)
    }
}

fun WebView.ntbLoad(url: String) {
    val toLoad = safeParseUri(url)?.ntbClean()
    Log.d("loadUrl", toLoad.toString())
    val headers = mutableMapOf<String, String>()
    try {
        // The token goes only to UrlPath.HOST, and only while the stored login is still valid.
        if (toLoad?.host == UrlPath.HOST && AppPreferences.stillValid) {
            headers["Authorization"] = "Bearer ${AppPreferences.login?.token}"
        }
        loadUrlOrCached(toLoad?.toString(), headers)
    } catch (e: Exception) {
        loadUrlOrCached(toLoad?.toString(), headers)
    }
}


fun Uri.ntbClean() = buildUpon().apply {
    // The marker is added only when absent, so cleaning twice still gives one marker; /a?x=1
    // becomes /a?x=1&appView=android.
    if (isNtbClean().not()) {
        appendQueryParameter("appView", "android").build()
    }
}.build()

fun Uri.isNtbClean() = getQueryParameter("appView") == "android"
