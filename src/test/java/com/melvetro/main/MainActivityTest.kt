/*
 * Tests MainActivity's bottom navigation, back order, deep links, badges, review-prompt counting,
 * login expiry and image download menu under Robolectric. start() builds the activity with an
 * optional intent, drives it to resumed and idles the main looper; the extension helpers reach the
 * pager's tab fragments, their WebViews and their child pages. Each tab in myPager.holders is a
 * BaseWebViewFragment whose WebView loads the tab's root URL, and links opened in a tab become
 * child pages of it. Tests set AppPreferences before calling start().
 */
package com.melvetro.main

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.android.internal.view.menu.ContextMenuBuilder
import com.google.firebase.messaging.RemoteMessage
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.base.fragments.BaseWebViewFragment
import com.melvetro.main.databinding.ToolbarTitleItemsBinding
import com.melvetro.main.models.Login
import com.melvetro.main.network.NetworkRepo
import com.melvetro.main.ui.launch.DeeplinkReference
import com.melvetro.main.ui.launch.LaunchActivity
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.utils.urls.UrlPath
import com.pusher.pushnotifications.PushNotifications
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Runs the main looper's tasks that are due, without advancing the clock; idleUntil is used
     * where the work finishes later.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun start(i: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, i).setup().also { idle() }
    private fun MainActivity.tab(i: Int) = myPager!!.holders[i]
    /**
     * Throws ClassCastException if a tab is not a BaseWebViewFragment, and a null-pointer
     * exception if its web UI has not been created.
     */
    private fun Fragment.web() = (this as BaseWebViewFragment<*, *>).webViewUIHolder!!.webView
    private fun Fragment.url() = shadowOf(web()).lastLoadedUrl
    private fun Fragment.kids() = childFragmentManager.fragments
    /**
     * Setting selectedItemId fires the same selection handling as a tap on the item.
     */
    private fun MainActivity.select(id: Int) { binding!!.navView.selectedItemId = id; idle() }
    private fun MainActivity.back() { onBackPressed(); idle() }
    private fun MainActivity.current() = binding!!.viewpager.currentItem
    /**
     * Calls the tab's WebViewClient as a tapped link would; the return value is ignored.
     */
    private fun Fragment.click(url: String) {
        shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), url); idle()
    }

    @Test
    fun guestStartReachesMainScreenWithFiveTabs() {
        val launch = Robolectric.buildActivity(
            LaunchActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup().get()
        launch.findViewById<android.view.View>(R.id.guest_button).performClick()
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleUntil { true }
        val menu = main.binding!!.navView.menu
        // Five tabs in this order; the pager holders follow the same order, and each loads its own
        // root path.
        assertEquals(listOf("Home", "Social", "Groups", "Notifications", "Takes"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        val roots = listOf(UrlPath.HOME.urlPath(), UrlPath.SOCIAL.urlPath(), UrlPath.GROUPS.urlPath(), UrlPath.NOTIFICATIONS.urlPath(), UrlPath.TAKES.urlPath())
        assertEquals(roots, main.myPager!!.holders.map { it.url() })
        // Each tab's toolbar is read through its own binding: Home shows the logo, and the other
        // tabs show a title.
        val bar = { i: Int -> ToolbarTitleItemsBinding.bind(main.tab(i).requireView().findViewById(R.id.toolbar_title_search)) }
        assertEquals(View.VISIBLE, bar(0).image.visibility) // Home: the logo
        assertEquals("Groups", bar(2).toolbarTitle.text.toString())
    }

    @Test
    fun tabsAndBack() {
        AppPreferences.isGuest = true
        val m = start().get()
        val groups = m.tab(2)
        // The Takes WebView is taken before the tab switch, so the test can show afterwards that
        // the same instance is kept.
        val takes = m.tab(4).web()
        m.select(R.id.navigation_groups)
        assertEquals(2, m.current())
        assertSame(takes, (m.tab(4) as BaseWebViewFragment<*, *>).webViewUIHolder?.webView) // every tab stays alive
        // The link click and the search load leave exactly one child page in the tab.
        groups.click("https://${UrlPath.HOST}/groups/5/chess")
        (groups as BaseWebViewFragment<*, *>).loadUrl("https://${UrlPath.HOST}/search?q=chess") // a SEARCH result
        assertEquals(1, groups.kids().size)
        m.select(R.id.navigation_groups) // the current tab again: navigationTask
        // Reselecting the current tab removes its child pages and loads its root URL again.
        assertEquals(0, groups.kids().size)
        assertEquals(UrlPath.GROUPS.urlPath(), groups.url())
        groups.click("https://${UrlPath.HOST}/groups/5/chess")
        m.select(R.id.navigation_takes)
        assertEquals(4, m.current())
        // Back first returns to the previously selected tab and selects its nav item, before any
        // page in that tab is popped.
        m.back()
        assertEquals(2, m.current())
        assertEquals(R.id.navigation_groups, m.binding!!.navView.selectedItemId)
        m.back() // pops the child page first
        assertEquals(0, groups.kids().size)
        assertEquals(2, m.current())
        // With no pages left and the current tab not Home, back goes to Home, tab 0.
        m.back()
        assertEquals(0, m.current())
        m.back() // nothing left to go back to: the app is left
        assertTrue(m.isFinishing)
    }

    @Test
    fun deepLinksLoadOnceInTheirTab() {
        AppPreferences.isGuest = true
        val post = "https://${UrlPath.HOST}/social/7/first-post?appView=android"
        // The url extra holds a path; it opens in the tab for its section, here Social at index 1,
        // as one child page with the host and ?appView=android added.
        val c = start(Intent(app, MainActivity::class.java).putExtra("url", "/social/7/first-post"))
        var m = c.get()
        assertEquals(1, m.current())
        assertEquals(listOf(post), m.tab(1).kids().map { it.url() })
        // Pausing and resuming does not load the link a second time.
        c.pause().resume(); idle()
        assertEquals(1, m.tab(1).kids().size)
        val group = "https://${UrlPath.HOST}/groups/5/chess?appView=android"
        // a link opened while the app runs: LaunchActivity covers MainActivity and hands it on
        val l = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(group))).setup().get()
        // The intent LaunchActivity sent reaches the same MainActivity instance through newIntent,
        // which switches to Groups and opens the page there.
        c.pause().stop().newIntent(shadowOf(l).nextStartedActivity).restart().resume(); idle()
        assertEquals(2, m.current())
        assertEquals(listOf(group), m.tab(2).kids().map { it.url() })
        // not yet in: the link waits in DeeplinkReference until "Continue as guest"
        AppPreferences.isGuest = false
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(post))).setup().get()
        // While the user is neither logged in nor a guest, the link is held in DeeplinkReference.
        assertEquals(post, DeeplinkReference.deeplink.toString())
        launch.findViewById<View>(R.id.guest_button).performClick()
        // A new MainActivity opens the held link and clears DeeplinkReference, so the link is used
        // only once.
        m = start(shadowOf(launch).nextStartedActivity).get()
        assertEquals(listOf(post), m.tab(1).kids().map { it.url() })
        assertNull(DeeplinkReference.deeplink)
    }

    @Test
    fun badgesFollowCountAndTakes() {
        // Logs in through the network API directly rather than through LoginActivity, then stores
        // the returned user with the returned token.
        val r = runBlocking { NetworkRepo.networkApi.login("ann@example.com", "secret") }
        AppPreferences.login = r.user.copy(token = r.token)
        val m = start().get()
        val b = m.notificationsBadge!!.notificationsBadge
        idleUntil { b.text == "3" } // ann's unread count on the stand-in, fetched by startupTask
        // Startup also loads userInfo for the logged-in user.
        idleUntil { AppPreferences.userInfo?.id == 7 }
        assertEquals(View.VISIBLE, b.visibility)
        // A count of 0 hides the badge.
        AppPreferences.newNotificationCount = 0; idle()
        assertEquals(View.GONE, b.visibility)
        // a push while shown fetches the count again
        PushNotifications.messageListener!!.onMessageReceived(RemoteMessage(Bundle()))
        idleUntil { b.visibility == View.VISIBLE && b.text == "3" }
        val t = m.takesBadge!!.takesBadge
        // The Takes badge shows while showTakes is set; reaching the Takes tab by a swipe hides
        // it, selects its nav item and clears showTakes.
        assertEquals(View.VISIBLE, t.visibility)
        m.binding!!.viewpager.currentItem = 4; idle() // a swipe to Takes
        assertEquals(R.id.navigation_takes, m.binding!!.navView.selectedItemId)
        assertEquals(View.GONE, t.visibility)
        assertEquals(false, AppPreferences.showTakes)
    }

    @Test
    fun reviewPromptAtTwentiethOpen() {
        AppPreferences.isGuest = true
        // Each start of the main screen counts as one open, so 5 becomes 6.
        AppPreferences.appOpenCount = 5
        start()
        assertEquals(6, AppPreferences.appOpenCount)
        // From 19, the next start is the 20th open.
        AppPreferences.appOpenCount = 19
        start()
        // requested at the 20th open; the request fails here, so the count is put back
        idleUntil { AppPreferences.appOpenCount == 19 }
        // not in yet: handed to the launch screen, which is no open of the main screen
        AppPreferences.isGuest = false
        AppPreferences.appOpenCount = 5
        // With neither guest mode nor a login, MainActivity finishes, and the count stays at 5.
        assertTrue(start().get().isFinishing)
        assertEquals(5, AppPreferences.appOpenCount)
    }

    @Test
    fun expiredLoginOnResumeReturnsToLaunch() {
        // expiresAt lies far in the past, so MainActivity clears the login and starts
        // LaunchActivity.
        AppPreferences.login = Login("t", 7, "ann", "Ann", null, null, expiresAt = 1)
        val m = start().get()
        idleUntil { AppPreferences.login == null }
        assertEquals(LaunchActivity::class.java.name, shadowOf(m).nextStartedActivity.component?.className)
    }

    @Test
    fun contextMenuSavesImage() {
        AppPreferences.isGuest = true
        val m = start().get()
        val w = m.tab(0).web()
        val img = "https://${UrlPath.HOST}/img/cat.png"
        // Builds a context menu for the WebView after setting a hit-test result of the given type
        // on the image URL.
        fun menu(type: Int) = ContextMenuBuilder(m).also {
            shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(type, img)); w.createContextMenu(it)
        }
        // A link hit adds no items; only an image hit offers the download.
        assertEquals(0, menu(WebView.HitTestResult.SRC_ANCHOR_TYPE).size())
        val menu = menu(WebView.HitTestResult.IMAGE_TYPE)
        assertEquals("Save - Download Image", menu.getItem(0).title)
        // Choosing the item queues one DownloadManager request for the image, saved in the public
        // Pictures directory under the URL's file name.
        menu.performItemAction(menu.getItem(0), 0); idle()
        val dm = shadowOf(m.getSystemService(DownloadManager::class.java))
        assertEquals(1, dm.requestCount)
        val req = shadowOf(dm.getRequest(0))
        assertEquals(img, req.uri.toString())
        assertEquals(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)).toString() + "/cat.png", req.destination.toString())
    }
}
