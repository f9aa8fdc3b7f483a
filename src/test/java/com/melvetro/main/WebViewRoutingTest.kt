/*
 * Checks how the app's WebView tabs route links, build the toolbar and handle article pages. Each
 * UI test starts as a guest through LaunchActivity into MainActivity and takes tab fragments from
 * the pager holders. It drives each WebView through its shadow's WebViewClient, idling the main
 * looper after each call so fragment transactions land. A site link opens a child page fragment
 * inside the tab, another host goes out as an ACTION_VIEW intent, and UrlPath.fromUrlString maps
 * urls to page kinds.
 */
package com.melvetro.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.base.fragments.BaseWebViewFragment
import com.melvetro.main.core.base.fragments.EmptyToolbarTitleSearchFragment
import com.melvetro.main.databinding.ToolbarTitleItemsBinding
import com.melvetro.main.models.Login
import com.melvetro.main.ui.article.ArticleFragment
import com.melvetro.main.ui.dialog.Dialogs
import com.melvetro.main.ui.launch.LaunchActivity
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.utils.urls.UrlPath
import com.melvetro.main.utils.urls.UrlPath.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebViewRoutingTest {
    /**
     * Base of site urls; UrlPath.HOST decides which links count as the site.
     */
    private val s = "https://${UrlPath.HOST}"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity {
        val l = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        l.findViewById<View>(R.id.guest_button).performClick()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(l).nextStartedActivity).setup().get().also { idle() }
    }

    /**
     * Pager holder 0 is the home tab and holder 3 the notifications tab, as the navigation tests
     * show.
     */
    private fun tab(m: MainActivity, i: Int) = m.myPager!!.holders[i] as BaseWebViewFragment<*, *>
    private val BaseWebViewFragment<*, *>.wv get() = webViewUIHolder!!.webView
    private fun loaded(w: WebView) = shadowOf(w).lastLoadedUrl
    /**
     * Returns what the WebViewClient decides: true when the app handles the url itself, false when
     * the WebView is left to load it.
     */
    private fun click(w: WebView, url: String) = shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, url).also { idle() }
    private fun kids(f: Fragment) = f.childFragmentManager.fragments
    private fun bar(f: Fragment) = ToolbarTitleItemsBinding.bind(f.requireView().findViewById(R.id.toolbar_title_search))
    /**
     * Fires onPageFinished for the last loaded url, then advances the looper clock by a second so
     * work the client posts with a delay runs.
     */
    private fun finish(f: BaseWebViewFragment<*, *>) {
        shadowOf(f.wv).webViewClient.onPageFinished(f.wv, loaded(f.wv))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
    private fun RecyclerView.clickAt(i: Int) {
        findViewHolderForAdapterPosition(i)!!.itemView.performClick(); idle()
    }

    @Test
    fun siteLinksOpenChildPagesOtherHostsACustomTabTokenOnlyToSite() {
        val m = start()
        val home = tab(m, 0)
        assertTrue(click(home.wv, "$s/article/5/a-title"))
        val art = kids(home).single() as ArticleFragment
        // A site link gets fontSize=19 and then appView=android appended as its query.
        assertEquals("$s/article/5/a-title?fontSize=19&appView=android", loaded(art.wv))
        // One step up takes the size from 19 to 24, which the next link carries.
        AppPreferences.incrementTextSize()
        assertTrue(click(home.wv, "$s/takes/9/t?appView=android")) // a link with a query already
        // A url that already has a query keeps it, and the missing parameter follows with &.
        assertEquals("$s/takes/9/t?appView=android&fontSize=24", loaded((kids(home)[1] as ArticleFragment).wv))
        assertTrue(click(home.wv, "$s/dashboard/friends"))
        val friends = kids(home)[2] as EmptyToolbarTitleSearchFragment
        assertEquals("$s/dashboard/friends?appView=android", loaded(friends.wv))
        assertEquals("Friends", bar(friends).toolbarTitle.text.toString())
        assertEquals(View.VISIBLE, bar(friends).back.back.visibility)
        // Each site link adds one back stack entry to the tab's child fragment manager.
        assertEquals(3, home.childFragmentManager.backStackEntryCount)

        assertTrue(click(home.wv, "https://other.example/p?q=1"))
        val tabIntent = shadowOf(m).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tabIntent.action)
        assertEquals("https://other.example/p?q=1", tabIntent.dataString)
        // An outside link is handed to another activity and adds no child page.
        assertEquals(3, kids(home).size)

        // Logged in: the token goes to site pages only, and only while the login is valid.
        AppPreferences.login = Login("tok", 7, "ann", "Ann", null, null, System.currentTimeMillis() + 3_600_000)
        click(home.wv, "$s/terms")
        // The fourth child, the terms page, is loaded with the Bearer header.
        assertEquals(mapOf("Authorization" to "Bearer tok"), shadowOf((kids(home)[3] as BaseWebViewFragment<*, *>).wv).lastAdditionalHttpHeaders)
        home.loadUrl("https://other.example/q")
        assertEquals("https://other.example/q?appView=android", loaded(home.wv))
        assertEquals(emptyMap<String, String>(), shadowOf(home.wv).lastAdditionalHttpHeaders)
        // An expiresAt of 1 lies in the past, so the login no longer counts.
        AppPreferences.login = AppPreferences.login!!.copy(expiresAt = 1)
        home.loadUrl("$s/terms")
        assertEquals(emptyMap<String, String>(), shadowOf(home.wv).lastAdditionalHttpHeaders)
        // A page kept in the cache is shown from it, as the page's own text.
        File(m.cacheDir, "pages/${"$s/about?appView=android".hashCode()}.html").apply { parentFile!!.mkdirs() }.writeText("<p>kept</p>")
        home.loadUrl("$s/about")
        assertEquals("<p>kept</p>", shadowOf(home.wv).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun fromUrlStringMatchesVariablesRestAndCatchAllsLast() {
        // Each url must map to its UrlPath, and the url serves as the assertion message. Longer
        // paths and extra query parameters still match, unknown site paths fall to GENERIC, and
        // other hosts fall to OUTSIDE_DOMAIN.
        mapOf(
            "$s/user/42" to PROFILE, "$s/article/5" to ARTICLE, "$s/article/5/t/more" to ARTICLE,
            "$s/article" to ARTICLES_LIST, "$s/social?appVersion=1&x=2" to SOCIAL, "$s/social/7" to SOCIAL_ITEM,
            "$s/takes/3" to TAKE, "$s/dashboard/notifications" to NOTIFICATIONS,
            "$s/dashboard/notifications/all" to NOTIFICATIONS, "$s/dashboard/bookmarks/Post" to PINS,
            "$s/dashboard/bookmarks/Video" to SAVED_BOOKMARKS, "$s/groups/g1/about" to GROUP, "$s" to HOME,
            "$s/nowhere/x" to GENERIC, "https://shop.${UrlPath.HOST}/" to SHOP, "https://other.example/social" to OUTSIDE_DOMAIN,
        ).forEach { (url, path) -> assertEquals(url, path, UrlPath.fromUrlString(url)) }
        assertNull(UrlPath.fromUrlString(null))
        // Round trip: every SimpleUrlPath whose subPath has no {variable} builds its url with no
        // arguments, and the templated ones get sample values. Each built url must parse back to
        // the same path.
        val built = UrlPath.getValues().filterIsInstance<SimpleUrlPath>().filterNot { "{" in it.subPath.orEmpty() }.associateBy { it.urlPath() } + mapOf(
            PROFILE.urlPath("42") to PROFILE, ARTICLE.urlPath("5") to ARTICLE, TAKE.urlPath("5") to TAKE,
            CATEGORY.urlPath("world") to CATEGORY, PODCAST_LIST.urlPath("show") to PODCAST_LIST,
            SAVED_BOOKMARKS.urlPath("Video") to SAVED_BOOKMARKS, SOCIAL.urlPath() to SOCIAL, HEADLINES.urlPath() to HEADLINES,
            APP_SEARCH.urlPath(APP_SEARCH.SearchParam.USERS) to APP_SEARCH, ALL_CATEGORIES.urlPath("new") to ALL_CATEGORIES,
            ARTICLES_LIST.urlPath("top") to ARTICLES_LIST,
        )
        built.forEach { (url, path) -> assertEquals(url, path, UrlPath.fromUrlString(url)) }
    }

    @Test
    fun toolbarShowsPageItemsRefreshSearchMore() {
        val m = start()
        val home = tab(m, 0)
        val hb = bar(home)
        // The home toolbar shows the image instead of a title, with one item in each of its two
        // lists.
        assertEquals(View.VISIBLE, hb.image.visibility)
        assertEquals(View.GONE, hb.toolbarTitle.visibility)
        assertEquals(1, hb.items.adapter!!.itemCount)
        assertEquals(1, hb.items2.adapter!!.itemCount)

        m.binding!!.navView.selectedItemId = R.id.navigation_notifications
        idle()
        val nf = tab(m, 3)
        val nb = bar(nf)
        assertEquals(View.VISIBLE, nb.toolbarTitle.visibility)
        assertEquals(View.GONE, nb.image.visibility)
        assertEquals("Notifications", nb.toolbarTitle.text.toString())
        // Refresh turns the swipe spinner on and reloads the WebView exactly once.
        nb.items.clickAt(0) // REFRESH
        assertTrue(nf.webViewUIHolder!!.baseFragmentWebviewBinding.swipeContainer.isRefreshing)
        assertEquals(1, shadowOf(nf.wv).reloadInvocations)
        // The page ends: spinner and progress bar go, pull-to-refresh only where the page allows it.
        finish(nf)
        assertFalse(nf.webViewUIHolder!!.baseFragmentWebviewBinding.swipeContainer.isRefreshing)
        assertEquals(View.GONE, nf.webViewUIHolder!!.baseFragmentWebviewBinding.progressBar.visibility)
        // The notifications page allows pull-to-refresh once loaded, and home does not.
        assertTrue(nf.webViewUIHolder!!.baseFragmentWebviewBinding.swipeContainer.isEnabled)
        finish(home)
        assertFalse(home.webViewUIHolder!!.baseFragmentWebviewBinding.swipeContainer.isEnabled)
        // The page reports a new url: the toolbar follows it.
        shadowOf(nf.wv).webViewClient.onPageStarted(nf.wv, PINS.urlPath(), null)
        assertEquals("Saved Posts", nb.toolbarTitle.text.toString())
        assertEquals(0, nb.items.adapter!!.itemCount)

        m.binding!!.navView.selectedItemId = R.id.navigation_home
        idle()
        hb.items2.clickAt(0) // MORE
        assertTrue(m.supportFragmentManager.findFragmentByTag("FullScreenDialogFragment") is Dialogs.FullScreenDialogFragment)

        hb.items.clickAt(0) // SEARCH
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        val dw = d.findViewById<WebView>(R.id.webView)
        assertEquals(APP_SEARCH.urlPath(APP_SEARCH.SearchParam.ARTICLES), loaded(dw))
        // The dialog's own search page is not a result, so the dialog stays open.
        shadowOf(dw).webViewClient.onPageStarted(dw, loaded(dw), null) // its own page is no result
        assertTrue(d.isShowing)
        // No child pages in a dialog: an untagged site link is reloaded tagged, a tagged one left.
        assertTrue(click(dw, "$s/terms"))
        assertEquals("$s/terms?appView=android", loaded(dw))
        assertFalse(click(dw, "$s/terms?appView=android"))
        assertTrue(kids(home).isEmpty())
        // Starting any other site page closes the dialog and loads that page in the home tab,
        // whose toolbar switches from image to title.
        shadowOf(dw).webViewClient.onPageStarted(dw, "$s/groups", null)
        idle()
        assertFalse(d.isShowing)
        assertEquals("$s/groups?appView=android", loaded(home.wv))
        assertEquals("Groups", hb.toolbarTitle.text.toString())
        assertEquals(View.VISIBLE, hb.toolbarTitle.visibility)
    }

    @Test
    fun articleTextSizeShareAndBackBeforeLeavingTheTab() {
        val m = start()
        m.binding!!.navView.selectedItemId = R.id.navigation_notifications
        idle()
        val nf = tab(m, 3)
        click(nf.wv, "$s/article/5/t")
        val art = kids(nf).single() as ArticleFragment
        val v = art.requireView()
        // Each tap moves to the next size, 19 to 24 to 15 and back to 19, sent to the page as a
        // javascript: url.
        listOf("24", "15", "19").forEach {
            v.findViewById<View>(R.id.textZoom).performClick()
            assertEquals("javascript:changeFontSize($it)", loaded(art.wv))
        }
        v.findViewById<View>(R.id.action_share).performClick()
        val chooser = shadowOf(m).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text is the article url without the app's query parameters.
        assertEquals("$s/article/5/t", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        v.findViewById<View>(R.id.back).performClick()
        idle()
        assertTrue(kids(nf).isEmpty())
        // Back from the article leaves the tab where it was, and only a further back press returns
        // to home.
        assertEquals(3, m.binding!!.viewpager.currentItem)
        m.onBackPressed()
        idle()
        assertEquals(0, m.binding!!.viewpager.currentItem)
        assertEquals(R.id.navigation_home, m.binding!!.navView.selectedItemId)
    }
}
