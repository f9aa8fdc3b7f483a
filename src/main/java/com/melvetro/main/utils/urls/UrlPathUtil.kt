package com.melvetro.main.utils.urls

import android.app.Activity
import android.net.Uri
import com.melvetro.main.core.base.fragments.BaseFragment

/**
 * Returns false when the url matches no UrlPath.
 */
fun Uri.navigate(
    activity: Activity,
    inner: BaseFragment.FragmentChildManagerInner
): Boolean = UrlPath.fromUrlString(toString())?.urlPathNavigation?.navigateUrlPath?.invoke(this, activity, inner) == true

/**
 * Returns false when the fragment has no activity or no child manager.
 */
fun Uri.navigate(fragment: BaseFragment): Boolean {
    return fragment.activity?.let { activity ->
        fragment.fragmentChildManagerInner?.let { inner ->
            navigate(activity, inner)
        }
    } == true
}

internal val valuesPublic: List<UrlPath> by lazy {
    // Only object subclasses are listed; subclasses without an object instance are skipped.
    // Reflection lists them by name, so the catch-alls are put last, as UrlPath declares them:
    // a trailing "*" after exact paths, then GENERIC, then OUTSIDE_DOMAIN.
    UrlPath::class.sealedSubclasses.mapNotNull { it.objectInstance }.sortedBy {
        when { it.host == "*" -> 3; it.subPath == "*" -> 2; it.subPath?.endsWith("*") == true -> 1; else -> 0 }
    }
}
private const val APP_VIEW = "appView=android"
private const val HTTPS = "https://"
internal fun createPath(
    subDomain: String?,
    host: String?,
    subPath: String?,
    addedPaths: List<String> = emptyList(),
    queryParts: Map<String, Any?> = emptyMap(),
    leaveVariables: Boolean = false
): String {
    var urlResult = if (subDomain.isNullOrBlank()) HTTPS else "${HTTPS}${subDomain}."
    urlResult += host

    if (subPath.isNullOrBlank().not()) {
        val split = requireNotNull(subPath).split("/")
        var urlPathsCount = 0

        for (i in split.indices) {
            val section = split[i]

            when {
                // A wildcard section takes all remaining added paths and ends the path
                section.startsWith("*") -> {
                    if (leaveVariables) {
                        urlResult += "/*"
                    } else {
                        while (urlPathsCount < addedPaths.size) {
                            urlResult += "/${addedPaths[urlPathsCount++]}"
                        }
                    }
                    break
                }

                leaveVariables.not() && section.startsWith("{") -> urlResult += "/${addedPaths[urlPathsCount++]}"
                else -> urlResult += "/${section}"
            }
        }
    }

    urlResult = when {
        // A subPath that already has a query gets appView joined with "&".
        urlResult.contains("?") -> "$urlResult&$APP_VIEW"
        else -> "$urlResult?$APP_VIEW"
    }

    for ((k, v) in queryParts) {
        // Keys and values are not encoded; a null value is written as "null".
        urlResult += "&$k=$v"
    }

    return urlResult
}
