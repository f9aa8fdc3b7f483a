package com.melvetro.main.utils.urls

import android.app.Activity
import android.net.Uri
import com.melvetro.main.R
import com.melvetro.main.core.app
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.BaseWebViewFragment
import com.melvetro.main.core.base.fragments.EmptyToolbarTitleSearchFragment
import com.melvetro.main.core.customTab
import com.melvetro.main.ui.main.MainFragmentHolder
import java.io.File
import kotlin.reflect.KClass

/**
 * What a site page is: where it lives, how it shows and how a link to it opens.
 */
interface BaseUrlPath {
    val subPath: String?
    val host: String?
    val subDomain: String?
    val webviewInfo: WebviewInfo
    val fragmentInfo: FragmentInfo
    val preferedParent: MainFragmentHolder
    val urlPathNavigation: UrlPathNavigation

    /**
     * The toolbar title of the page at a url.
     */
    val title: (Uri) -> String
        get() = { app.getString(R.string.app_name) }
}

data class WebviewInfo(val openExternalLink: Boolean = true, val allowPullRefresh: Boolean = false)

/**
 * How a link to a page opens: navigateUrlPath returns true when it handled the link.
 */
sealed class UrlPathNavigation(
    val navigateUrlPath: (Uri, Activity, BaseFragment.FragmentChildManagerInner?) -> Boolean
) {
    /**
     * A new fragment of fragmentClass on the child stack of the fragment the link came from.
     */
    class WEBVIEW_FRAGMENT(fragmentClass: KClass<out BaseWebViewFragment<*, *>>) :
        UrlPathNavigation(WebViewFragmentNavigator(fragmentClass))

    object CHROME_TAB : UrlPathNavigation({ uri, activity, _ -> activity.customTab(uri.toString()); true })
}

inline fun <reified T : BaseWebViewFragment<*, *>> urlPathNavigation(): UrlPathNavigation =
    UrlPathNavigation.WEBVIEW_FRAGMENT(T::class)

val podcastListNavigation: UrlPathNavigation = urlPathNavigation<EmptyToolbarTitleSearchFragment>()

/**
 * Pages kept in the app's cache folder, one file per url.
 */
object CacheUrl {
    /**
     * The cached page's text for url, or null when none is stored.
     */
    fun checkCachedOnly(url: String?): String? {
        val file = File(app.cacheDir, "pages/${url?.hashCode() ?: return null}.html")
        return if (file.isFile) file.readText() else null
    }
}

private fun segmentTitle(uri: Uri, index: Int, fallback: String) =
    uri.pathSegments.getOrNull(index)?.replace('-', ' ')?.replaceFirstChar { it.uppercase() } ?: fallback

internal val profileTitle: (Uri) -> String = { "Profile" }
internal val socialTitle: (Uri) -> String = { "Social" }
internal val headlinesTitle: (Uri) -> String = { "Headlines" }
internal val socialItemTitle: (Uri) -> String = { "Post" }
internal val groupsTitle: (Uri) -> String = { "Groups" }
internal val groupTitle: (Uri) -> String = { "Group" }
internal val podcastsTitle: (Uri) -> String = { "Podcasts" }
internal val podcastListTitle: (Uri) -> String = { segmentTitle(it, 1, "Podcast") }
internal val termsTitle: (Uri) -> String = { "Terms of Service" }
internal val privacyTitle: (Uri) -> String = { "Privacy Policy" }
internal val friendsTitle: (Uri) -> String = { "Friends" }
internal val pinsTitle: (Uri) -> String = { "Saved Posts" }
internal val savedHeadlinesTitle: (Uri) -> String = { "Saved Headlines" }
internal val savedBookmarksTitle: (Uri) -> String = { segmentTitle(it, 2, "Bookmarks") }
internal val myActivityTitle: (Uri) -> String = { "My Activity" }
internal val quickLinksTitle: (Uri) -> String = { "Quick Links" }
internal val favoritesTitle: (Uri) -> String = { "Saved Articles" }
internal val settingsTitle: (Uri) -> String = { "Profile Settings" }
internal val notificationsTitle: (Uri) -> String = { "Notifications" }
internal val categoryTitle: (Uri) -> String = { segmentTitle(it, 1, "Category") }
internal val allCategoriesTitle: (Uri) -> String = { "Categories" }
internal val articlesListTitle: (Uri) -> String = { "Articles" }
