/*
 * Describes the site's routes as singleton objects. Each route holds a path template, in which a
 * "{...}" segment stands for any value and "*" stands for the rest of the path, along with
 * webview, fragment, toolbar, parent-holder and navigation settings. doesEqual tests a concrete
 * URL against one route's template, and the companion's fromUrlString returns the first route in
 * getValues order that matches. Routes that take arguments build concrete URLs through createPath
 * with those arguments, while SimpleUrlPath routes build one fixed URL and navigate through their
 * own urlPathNavigation.
 */
package com.melvetro.main.utils.urls

import android.net.Uri
import android.webkit.URLUtil
import com.melvetro.main.BuildConfig
import com.melvetro.main.R
import com.melvetro.main.app_specific.AppFlavor
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.EmptyToolbarTitleSearchFragment
import com.melvetro.main.core.base.fragments.ToolbarItems
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.ui.article.ArticleFragment
import com.melvetro.main.ui.main.MainFragmentHolder

/**
 * Base of every route. By default a route sits on HOST with no subdomain, prefers the home holder
 * as its parent and navigates into an EmptyToolbarTitleSearchFragment. Each object overrides only
 * the values that differ.
 */
sealed class UrlPath(
    override open val subPath: String? = null,
    override open val host: String? = HOST,
    override open val subDomain: String? = null,
    override open val webviewInfo: WebviewInfo = WebviewInfo(),
    override open val fragmentInfo: FragmentInfo = FragmentInfo(),
    override open val preferedParent: MainFragmentHolder = MainFragmentHolder.HomeFramentHolder,
    override open val urlPathNavigation: UrlPathNavigation = urlPathNavigation<EmptyToolbarTitleSearchFragment>(),
) : BaseUrlPath {


    fun doesEqual(url: String?): Boolean {
         if (url == null) return false
        //every segment should be equal, a "{...}" segment matches any value and "*" matches the rest
        try {
            val pattern = createPath(subDomain, host, subPath, leaveVariables = true)
            if (pattern == url) return true
            val uri = Uri.parse(url)
            val patternUri = Uri.parse(pattern)
            // A "*" host (OUTSIDE_DOMAIN) accepts any URL, including ones on HOST, so such a route
            // only acts as a catch-all if it comes after the others in getValues.
            if (patternUri.host == "*") return true
            if (uri.host != patternUri.host) return false
            val segments = uri.pathSegments
            val patternSegments = patternUri.pathSegments
            patternSegments.forEachIndexed { i: Int, patternSegment: String ->
                if (patternSegment == "*") return true
                // When the URL has fewer segments than the pattern and no wildcard was reached,
                // there is no match.
                val segment = segments.getOrNull(i) ?: return false
                // A placeholder segment accepts any value. Every other segment must equal the
                // URL's segment exactly, and the comparison is case sensitive.
                if (!patternSegment.startsWith("{") && segment != patternSegment) return false
            }
            // Without a wildcard the lengths must agree, so "categories/news/extra" does not match
            // CATEGORY. A route with no path, such as HOME, only matches a URL with no path
            // segments.
            return segments.size == patternSegments.size
        } catch (e: Exception) {
            // A parse failure or any other exception counts as no match, so the lookup moves on to
            // the next route.
            return false
        }
    }

    /**
     * For routes whose URL needs no arguments, so the route alone is enough to build and open it.
     */
    interface SimpleUrlPath: BaseUrlPath{
        fun urlPath(): String = createPath(subDomain, host, subPath)

        /**
         * Returns false when the built URL cannot be parsed or the fragment has no activity.
         * Otherwise it returns whatever the route's navigateUrlPath reports, with the fragment's
         * child manager passed in.
         */
        fun navigate(fragment: BaseFragment): Boolean {
            val navigateUrlPath = urlPathNavigation.navigateUrlPath
            val uriPath = safeParseUri(urlPath()) ?: return false
            return fragment.activity?.let { activity ->
                navigateUrlPath(uriPath, activity, fragment.fragmentChildManagerInner)
            } ?: false
        }
    }

    /**
     * The template carries a query string. doesEqual matches on path segments, so a profile URL
     * without "appView=android" still matches.
     */
    object PROFILE :
        UrlPath(subPath = "user/{profileId}?appView=android") {
        override val title: (Uri) -> String
            get() = profileTitle

        /**
         * The id is passed as the one argument for the template's single {profileId} placeholder.
         */
        fun urlPath(profileId: String) = createPath(subDomain, host, subPath, listOf(profileId))
    }

     object SOCIAL :
        UrlPath(
            subPath = "social",
            webviewInfo = WebviewInfo(openExternalLink = false),
            fragmentInfo = FragmentInfo(
                refreshable = true,
                toolbarItems = setOf(ToolbarItems.REFRESH),
                toolbarIcon = setOf(ToolbarItems.MORE)
            ),
            preferedParent = MainFragmentHolder.SocialFramentHolder
        ) {
        override val title: (Uri) -> String
            get() = socialTitle

        /**
         * Adds the app's version name as the appVersion query parameter on the list URL.
         */
        fun urlPath() =
            createPath(subDomain, host, subPath, queryParts = mapOf("appVersion" to BuildConfig.VERSION_NAME))
    }

     object HEADLINES :
        UrlPath(
            subPath = "headlines",
            webviewInfo = WebviewInfo(false),
            fragmentInfo = FragmentInfo(
                refreshable = true,
                toolbarItems = setOf(ToolbarItems.REFRESH),
                toolbarIcon = setOf(ToolbarItems.MORE)
            ),
            preferedParent = MainFragmentHolder.ForumFragmentHolder
        ) {
        override val title: (Uri) -> String
            get() = headlinesTitle

        fun urlPath() =
            createPath(subDomain, host, subPath, queryParts = mapOf("appVersion" to BuildConfig.VERSION_NAME))
    }

     /**
      * Matches social/<id> followed by any number of trailing segments.
      */
     object SOCIAL_ITEM :
        UrlPath(
            subPath = "social/{id}/*",
            fragmentInfo = FragmentInfo(refreshable = true, toolbarItems = emptySet()),
            preferedParent = MainFragmentHolder.SocialFramentHolder
        ), SimpleUrlPath {
        override val title: (Uri) -> String
            get() = socialItemTitle

    }

     object GROUPS :
        UrlPath(
            subPath = "groups",
            fragmentInfo = FragmentInfo(refreshable = true, toolbarItems = emptySet(), toolbarIcon = setOf(ToolbarItems.MORE)),
            preferedParent = MainFragmentHolder.GroupFramentHolder
        ),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = groupsTitle
    }

     object TAKES :
        UrlPath(
            subPath = "takes",
            fragmentInfo = FragmentInfo(
                icon = R.drawable.takes,
                refreshable = false,
                toolbarItems = setOf(ToolbarItems.SEARCH(APP_SEARCH.SearchParam.ARTICLES)),
                toolbarIcon = setOf(ToolbarItems.MORE)
            ), preferedParent = MainFragmentHolder.TakesFragmentHolder
        ), SimpleUrlPath {
        /**
         * The title lambda always returns an empty string, whatever Uri it gets.
         */
        override val title: (Uri) -> String
            get() = { "" }
    }

     object GROUP :
        UrlPath(
            subPath = "groups/{group-id}/*",
            fragmentInfo = FragmentInfo(refreshable = true, toolbarItems = emptySet()),
            preferedParent = MainFragmentHolder.GroupFramentHolder
        ) {
        override val title: (Uri) -> String
            get() = groupTitle

        fun urlPath() =
            createPath(subDomain, host, subPath, queryParts = mapOf("appVersion" to BuildConfig.VERSION_NAME))
    }

     /**
      * Both refreshability and the MORE toolbar icon depend on the flavor's fileShortName. The
      * BabylonBee flavor gets the icon but no refresh, and every other flavor gets the opposite.
      */
     object PODCASTS : UrlPath(
        subPath = "podcasts",
        fragmentInfo = FragmentInfo(
            refreshable = AppFlavor.fileShortName != "BabylonBee",
            toolbarIcon = if (AppFlavor.fileShortName == "BabylonBee") setOf(ToolbarItems.MORE) else emptySet()
        )
    ),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = podcastsTitle

    }

     /**
      * Uses podcastListNavigation instead of the default fragment navigation.
      */
     object PODCAST_LIST :
        UrlPath(
            subPath = "podcasts/{slug}/showEpisodes",
            fragmentInfo = FragmentInfo(),
            urlPathNavigation = podcastListNavigation
        ) {
        override val title: (Uri) -> String
            get() = podcastListTitle

        /**
         * The slug is passed as the argument for {slug}; the fixed "showEpisodes" segment stays in
         * place.
         */
        fun urlPath(slug: String) = createPath(subDomain, host, subPath, listOf(slug))
    }


     object TERMS : SimpleUrlPath, UrlPath(subPath = "terms") {
        override val title: (Uri) -> String
            get() = termsTitle
    }

     object PRIVACY : UrlPath(subPath = "privacy"), SimpleUrlPath {
        override val title: (Uri) -> String
            get() = privacyTitle
    }

     object FORGOTPASSWORD : SimpleUrlPath, UrlPath(
        subPath = "password/reset",
    )

     object COMMUNITY_GUIDELINES :
        SimpleUrlPath, UrlPath(
            subPath = "guidelines",
        )

     object CALIFORNIA : UrlPath(subPath = "california-privacy"), SimpleUrlPath

     object CONTACT : UrlPath(subPath = "contact"), SimpleUrlPath

     /**
      * Has no path and uses the "shop" subdomain. Opening it goes to a Chrome custom tab, not an
      * in-app fragment.
      */
     object SHOP : UrlPath(
        subDomain = "shop",
        urlPathNavigation = UrlPathNavigation.CHROME_TAB
    ), SimpleUrlPath

     object BADGES : UrlPath(subPath = "dashboard/badges"), SimpleUrlPath

     object INVITE : UrlPath(subPath = "dashboard/invite"), SimpleUrlPath

     object FRIENDS : UrlPath(
        subPath = "dashboard/friends",
        preferedParent = MainFragmentHolder.SocialFramentHolder
    ),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = friendsTitle
    }

     object PINS :
        UrlPath(subPath = "dashboard/bookmarks/Post", fragmentInfo = FragmentInfo(refreshable = true)),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = pinsTitle
    }

     object SAVED_HEADLINES :
        UrlPath(subPath = "dashboard/bookmarks/Headline", fragmentInfo = FragmentInfo(refreshable = true)),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = savedHeadlinesTitle
    }


     /**
      * The wildcard also covers the Post and Headline bookmark paths. Which route wins for those
      * URLs therefore depends on whether PINS and SAVED_HEADLINES come earlier in getValues.
      */
     object SAVED_BOOKMARKS :
        UrlPath(subPath = "dashboard/bookmarks/*", fragmentInfo = FragmentInfo(refreshable = true)) {
        override val title: (Uri) -> String
            get() = savedBookmarksTitle

        /**
         * Combines a bookmark argument with the appVersion query parameter built from BuildConfig.
         */
        fun urlPath(bookmark: String) =
            createPath(subDomain, host, subPath, listOf(bookmark), queryParts = mapOf("appVersion" to BuildConfig.VERSION_NAME))
    }

     object FOLLOWING :
        UrlPath(
            subPath = "dashboard/follows",
            fragmentInfo = FragmentInfo(refreshable = true),
            preferedParent = MainFragmentHolder.SocialFramentHolder
        ),
        SimpleUrlPath




     object POSTS :
        UrlPath(
            subPath = "dashboard/activity/posts",
            fragmentInfo = FragmentInfo(refreshable = true),
            preferedParent = MainFragmentHolder.SocialFramentHolder
        ),
        SimpleUrlPath




     object MY_ACTIVITY :
        UrlPath(
            subPath = "dashboard/activity",
            fragmentInfo = FragmentInfo(refreshable = true),
            preferedParent = MainFragmentHolder.SocialFramentHolder
        ),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = myActivityTitle
    }

     object QUICK_LINKS :
        UrlPath(subPath = "dashboard/quick-links", webviewInfo = WebviewInfo(openExternalLink = false)),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = quickLinksTitle
    }


     /**
      * As with PROFILE, the query string in the template does not take part in segment matching.
      */
     object FAVORITES :
        UrlPath(subPath = "dashboard/favorites?appView=android", fragmentInfo = FragmentInfo(refreshable = true)),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = favoritesTitle
    }


     object SETTINGS : UrlPath(
        subPath = "dashboard/settings",
        webviewInfo = WebviewInfo(openExternalLink = false)
    ),
        SimpleUrlPath {
        override val title: (Uri) -> String
            get() = settingsTitle
    }

     /**
      * Matches notifications/ with any sub-path; its preferred parent is the notifications holder.
      */
     object NOTIFICATIONS :
        UrlPath(
            subPath = "dashboard/notifications/*",
            fragmentInfo = FragmentInfo(
                refreshable = true,
                toolbarItems = setOf(ToolbarItems.REFRESH),
                toolbarIcon = setOf(ToolbarItems.MORE)
            ),
            preferedParent = MainFragmentHolder.NotificationsFramentHolder
        ), SimpleUrlPath {
        override val title: (Uri) -> String
            get() = notificationsTitle
    }

     /**
      * Matches exactly two segments, so a deeper path under categories/ does not match this route.
      */
     object CATEGORY :
        UrlPath(subPath = "categories/{category}") {
        override val title: (Uri) -> String
            get() = categoryTitle

        fun urlPath(category: String) = createPath(subDomain, host, subPath, listOf(category))
    }


     object ALL_CATEGORIES :
        UrlPath(subPath = "categories"), SimpleUrlPath {
        override val title: (Uri) -> String
            get() = allCategoriesTitle

        /**
         * Alongside the argument-free urlPath from SimpleUrlPath, this overload adds a sort query
         * parameter.
         */
        fun urlPath(sort: String) =
            createPath(subDomain, host, subPath, queryParts = mapOf("sort" to sort))
    }

    /**
     * Article URLs open in ArticleFragment, and anything after the id is ignored by the wildcard.
     */
    object ARTICLE :
        UrlPath(
            subPath = "article/{articleId}/*",
            preferedParent = MainFragmentHolder.HomeFramentHolder,
            urlPathNavigation = urlPathNavigation<ArticleFragment>()
        ) {

        fun urlPath(articleId: String) = createPath(subDomain, host, subPath, listOf(articleId))
    }


     /**
      * Shares ArticleFragment with ARTICLE. TAKES, by contrast, has no wildcard and only matches
      * the bare "takes" path.
      */
     object TAKE :
        UrlPath(
            subPath = "takes/{articleId}/*",
            preferedParent = MainFragmentHolder.HomeFramentHolder,
            urlPathNavigation = urlPathNavigation<ArticleFragment>()
        ) {

        fun urlPath(articleId: String) = createPath(subDomain, host, subPath, listOf(articleId))
    }


     object ARTICLES_LIST : SimpleUrlPath, UrlPath(
        subPath = "article",
        preferedParent = MainFragmentHolder.HomeFramentHolder
    ) {
        override val title: (Uri) -> String
            get() = articlesListTitle

        /**
         * A null or blank sort adds no query parameter, so the result is the plain list URL.
         */
        fun urlPath(sort: String?) = createPath(subDomain, host, subPath, queryParts = mutableMapOf<String, String>().apply {
            if (!sort.isNullOrBlank()) {
                this["sort"] = sort
            }
        })
    }


     object APP_SEARCH :
    UrlPath(
        subPath = "app-search",
        webviewInfo = WebviewInfo(openExternalLink = false)
    ) {
        /**
         * Each title is sent as the "default" query value of the search URL. TAKES uses ARTICLES
         * in its search toolbar item.
         */
        enum class SearchParam(val title: String) {
            ARTICLES("Articles"),
            USERS("Users"),
            GROUPS("Groups");
        }

        fun urlPath(param: SearchParam) =
            createPath(subDomain, host, subPath, queryParts = mapOf("default" to param.title))
    }


     /**
      * Has no path, so it matches the site root. Its toolbar items come from the current flavor's
      * HOME settings.
      */
     object HOME :
        UrlPath(
            fragmentInfo = FragmentInfo(
                icon = R.drawable.long_logo,
                toolbarItems = AppFlavor.UrlPathSettings.HOME.toolbarItems,
                toolbarIcon = setOf(ToolbarItems.MORE)
            ),
            preferedParent = MainFragmentHolder.HomeFramentHolder
        ), SimpleUrlPath


     object ADMIN_STATS : UrlPath(subPath = "admin/stats"), SimpleUrlPath

     object ADMIN_FLAGGED_CONTENT : UrlPath(subPath = "admin/flaggedContent"), SimpleUrlPath

     object ADMIN_AUTHORS : UrlPath(subPath = "admin/authors"), SimpleUrlPath

     object ADMIN_USERS : UrlPath(subPath = "admin/all/users"), SimpleUrlPath

     object ADMIN_BILLING : UrlPath(subPath = "admin/billing"), SimpleUrlPath

     /**
      * Matches any path on HOST, so in getValues order it must follow the more specific routes or
      * it will shadow them.
      */
     object GENERIC : UrlPath(subPath = "*")

     /**
      * The "*" host makes doesEqual accept any parseable URL. Matches open in a Chrome custom tab.
      */
     object OUTSIDE_DOMAIN : UrlPath(urlPathNavigation= UrlPathNavigation.CHROME_TAB, host = "*")

    companion object {

        fun getValues(): List<UrlPath> = valuesPublic

        /**
         * Returns null for a null URL, and also when no route matches.
         */
        fun fromUrlString(url: String?) =
            url?.let { s: String -> getValues().firstOrNull { it.doesEqual(s) } }


        /**
         * Returns valid absolute URLs unchanged. Anything else is treated as a path on HOST; for
         * example, "/terms" loses its leading slash and becomes createPath(null, HOST, "terms").
         */
        fun cleanUrl(url: String): String {
            return if (URLUtil.isValidUrl(url)) {
                url
            } else createPath(null, HOST, if (url.startsWith("/")) url.drop(1) else url)
        }

        /**
         * Returns null when the URL cannot be parsed. Otherwise the result of the Uri's navigate
         * extension is passed through unchanged.
         */
        fun navigate(url: String?, fragment: BaseFragment): Boolean? {
            val uri = safeParseUri(url) ?: return null
            return uri.navigate(fragment)
        }


        /**
         * The default host for every route that does not set its own. cleanUrl also uses it to
         * resolve relative paths.
         */
        const val HOST = "news-site.example"

    }



}
