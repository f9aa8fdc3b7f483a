/*
 * Turns article links from the news or opinion paths into Android API URLs, each with a
 * primaryView query flag appended.
 */
package com.melvetro.main.models

const val API_ANDROID = "notthebee.com/api/android/"
fun String.toApiUrl(primaryView: Boolean = true) = "https://$API_ANDROID$this?primaryView=$primaryView"

fun String.asDisrnApiUrl(primaryView: Boolean = true): String? {
    val apiUrl = if (toLowerCase().contains(API_ANDROID)) this
    else if (toLowerCase().contains("notthebee.com/news/")) replace("notthebee.com/news/", API_ANDROID, ignoreCase = true)
    else if (toLowerCase().contains("notthebee.com/opinion/")) replace("notthebee.com/opinion/", API_ANDROID, ignoreCase = true)
    else null

    return apiUrl?.let { "$it?primaryView=$primaryView" }
}
