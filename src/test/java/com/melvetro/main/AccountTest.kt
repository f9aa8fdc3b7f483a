/*
 * Drives the More dialog and the account screen under Robolectric, checking which rows each user
 * state shows and where each row leads. Each test starts MainActivity through main(), which forces
 * guest mode, then opens the dialog through more(). Rows are read by having the list's own adapter
 * create and bind every position, so titles and clicks do not depend on which rows are laid out on
 * screen. Login state lives in AppPreferences; the tests set it directly or through LoginActivity,
 * and expect screens already open to follow it without being reopened.
 */
package com.melvetro.main

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.core.AppNotifications
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.BREAKING_NEWS_NOTIFICATION
import com.melvetro.main.core.base.fragments.EmptyToolbarTitleSearchFragment
import com.melvetro.main.models.Login
import com.melvetro.main.models.PodcastEpisode
import com.melvetro.main.models.UserInfo
import com.melvetro.main.ui.account.AccountLoggedInFragment
import com.melvetro.main.ui.dialog.Dialogs
import com.melvetro.main.ui.login.LoginActivity
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.ui.podcast.DownloadsPodcastFragment
import com.melvetro.main.ui.settings.SettingsFragment
import com.melvetro.main.utils.urls.UrlPath
import com.pusher.pushnotifications.PushNotifications
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Fixture login: the token "tok" is what the tests expect in the Authorization header, and the
     * last field, a link on the app's host, is the profile link the profile button loads.
     */
    private val ann = Login("tok", 7, "ann", "Ann Reader", null, "https://${UrlPath.HOST}/user/7")
    /**
     * Rows a guest sees, in order; the lists are compared whole, so both order and count matter.
     */
    private val guestRows = listOf("Shop", "Terms of Service", "Privacy Policy", "Badges")
    /**
     * Rows for a logged-in user who is not an admin, with Log out last.
     */
    private val annRows = listOf(
        "Quick Links", "Profile Settings", "Podcasts", "Downloads", "Invite Guests", "Shop", "Friends", "Saved Posts",
        "Saved Articles", "My Activity", "App Settings", "Terms of Service", "Privacy Policy", "Badges", "Log out"
    )
    /**
     * The five admin rows sit between Badges and Log out, so Log out is dropped and added again
     * after them: 15 rows become 14, then 20.
     */
    private val adminRows = annRows.dropLast(1) + listOf("Stats", "Flagged Content", "Authors", "Users", "Billing", "Log out")

    /**
     * Guest mode is set before the activity is built; with neither guest mode nor a login,
     * MainActivity finishes at once, as reviewPromptAtTwentiethOpen shows.
     */
    private fun main(): MainActivity {
        AppPreferences.isGuest = true
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleUntil { true } }
    }

    /** Opens the More dialog from the Home tab's MORE item. */
    private fun more(main: MainActivity): Dialogs.FullScreenDialogFragment {
        // getChildAt(0) takes the first laid-out child, so the MORE item must be the first item of
        // items2 and be on screen; its click shows the dialog looked up by tag below.
        main.myPager!!.holders[0].requireView().findViewById<RecyclerView>(R.id.items2).getChildAt(0).performClick()
        // The dialog's fragment transaction has to run before findFragmentByTag can see it.
        idleUntil { true }
        return main.supportFragmentManager.findFragmentByTag("FullScreenDialogFragment") as Dialogs.FullScreenDialogFragment
    }

    /** Each row of a list as the list's own adapter makes and binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<View> {
        // The cast lets createViewHolder and bindViewHolder be called on an adapter whose holder
        // type is not known here.
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position gets a fresh holder of its own view type, so lists that mix row types are
        // read correctly, and a click on a returned view runs the listener bound for that position
        // without any scrolling.
        return (0 until a.itemCount).map { i -> a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }
    }

    /**
     * Every row must contain a TextView with id title; otherwise findViewById returns null and
     * reading its text fails.
     */
    private fun titles(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.title).text.toString() }
    private fun click(rv: RecyclerView, title: String) {
        // first throws NoSuchElementException when no row has the title, so the test fails there.
        rows(rv).first { it.findViewById<TextView>(R.id.title).text == title }.performClick()
        idleUntil { true }
    }

    /**
     * Screens opened from the dialog or the account screen go into child_fragment of its child
     * fragment manager; null means nothing is open there.
     */
    private fun child(f: Fragment): Fragment? = f.childFragmentManager.findFragmentById(R.id.child_fragment)

    @Test
    fun moreDialogRowsFollowLoginAndAdmin() {
        val main = main()
        var d = more(main)
        // The binding is kept across the login change below, so the later asserts check that this
        // same open dialog rebinds its rows and header.
        val b = d._binding!!
        assertEquals(guestRows, titles(b.recyclerview))
        assertEquals("Guest", b.username.text.toString())
        assertFalse(b.profileButton.isShown)
        // From the guest dialog, the log-in button starts LoginActivity; nextStartedActivity
        // returns the intent it sent.
        b.logInOrOutButton.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        var events = 0
        // observeForever needs no lifecycle owner, so every loginEvent emission is counted; the
        // count is checked after log out.
        AppPreferences.loginEvent.observeForever { events++ }
        // Setting the login alone must refresh the open dialog: its rows, @username tag and
        // buttons all change without it being reopened.
        AppPreferences.login = ann
        assertEquals(annRows, titles(b.recyclerview))
        assertEquals("@ann", b.tagUsername.text.toString())
        assertFalse(b.logInOrOutButton.isShown)
        assertTrue(b.profileButton.isShown)
        // A nonzero unread count makes the badge visible, so the log-out step can show that the
        // badge is hidden.
        AppPreferences.newNotificationCount = 6

        // The dialog is reopened after admin userInfo is set, and the new dialog shows the admin
        // rows.
        AppPreferences.userInfo = UserInfo(7, isAdmin = true)
        d.dismiss()
        d = more(main)
        assertEquals(adminRows, titles(d._binding!!.recyclerview))

        click(d._binding!!.recyclerview, "Log out")
        assertNull(AppPreferences.login)
        assertNull(AppPreferences.userInfo)
        // Two events: one for setting the login and one for log out.
        assertEquals(2, events)
        assertEquals(guestRows, titles(d._binding!!.recyclerview))
        assertTrue(d._binding!!.logInOrOutButton.isShown)
        // The badge that was shown for a count of 6 is hidden after log out.
        assertEquals(View.GONE, main.notificationsBadge!!.notificationsBadge.visibility)
    }

    @Test
    fun rowOpensPageInDialogWebViewWithTokenOnlyForAppHost() {
        // The login is set before the activity starts, so the dialog opens with the logged-in
        // rows.
        AppPreferences.login = ann
        val main = main()
        val d = more(main)
        val b = d._binding!!
        // Pages for rows load into this single WebView inside the dialog, over the list, rather
        // than in a new screen.
        val wv = d.webView
        click(b.recyclerview, "Quick Links")
        assertTrue(wv.isShown)
        assertEquals("Quick Links", b.toolbarTitle.text.toString())
        assertEquals(UrlPath.QUICK_LINKS.urlPath(), shadowOf(wv).lastLoadedUrl)
        // The stored token is sent as a Bearer header on the first load.
        val bearer = mapOf("Authorization" to "Bearer tok")
        assertEquals(bearer, shadowOf(wv).lastAdditionalHttpHeaders)

        // Links clicked inside the page: the token goes to the app's host only.
        val client = shadowOf(wv).webViewClient
        // Returning true means the client loads the link itself; for a foreign host it loads it
        // with an empty header map, so the token is not sent.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://elsewhere.example/a"))
        assertEquals("https://elsewhere.example/a", shadowOf(wv).lastLoadedUrl)
        assertEquals(emptyMap<String, String>(), shadowOf(wv).lastAdditionalHttpHeaders)
        // A link back on the app's host carries the Bearer header again.
        client.shouldOverrideUrlLoading(wv, "https://${UrlPath.HOST}/social")
        assertEquals(bearer, shadowOf(wv).lastAdditionalHttpHeaders)

        // The first back hides the page and restores the More title while the dialog stays; the
        // second back dismisses the dialog.
        b.backButton.performClick()
        assertFalse(wv.isShown)
        assertEquals("More", b.toolbarTitle.text.toString())
        assertTrue(d.dialog!!.isShowing)
        b.backButton.performClick()
        idleUntil { true }
        assertFalse(d.isAdded)

        // A new dialog is needed because the first one was removed; here the profile button loads
        // the login's profile link unchanged, under the title Profile.
        val d2 = more(main)
        d2._binding!!.profileButton.performClick()
        assertEquals(ann.profileLink, shadowOf(d2.webView).lastLoadedUrl)
        assertEquals("Profile", d2._binding!!.toolbarTitle.text.toString())
    }

    @Test
    fun downloadsScreenFromTheDialog() {
        AppPreferences.login = ann
        // An empty downloads list makes the screen show its none view and leaves its adapter
        // empty.
        AppPreferences.downloadedPodcasts = emptyList()
        val main = main()
        val d = more(main)
        click(d._binding!!.recyclerview, "Downloads")
        // Downloads opens in the dialog's child container, not in the WebView.
        var f = child(d) as DownloadsPodcastFragment
        assertTrue(d._binding!!.childFragment.isShown)
        assertTrue(f.requireView().findViewById<View>(R.id.none).isShown)
        assertEquals(0, f.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        // The screen's own back button removes it from the child container.
        f.requireView().findViewById<View>(R.id.back).performClick()
        idleUntil { true }
        assertNull(child(d))

        // The list is read again when the screen reopens, so the second click shows both episodes
        // in stored order.
        AppPreferences.downloadedPodcasts = listOf(
            PodcastEpisode("weekly", 1, "One", audioUrl = "https://${UrlPath.HOST}/1.mp3"),
            PodcastEpisode("weekly", 2, "Two", audioUrl = "https://${UrlPath.HOST}/2.mp3"),
        )
        click(d._binding!!.recyclerview, "Downloads")
        f = child(d) as DownloadsPodcastFragment
        assertFalse(f.requireView().findViewById<View>(R.id.none).isShown)
        assertEquals(listOf("One", "Two"), titles(f.requireView().findViewById(R.id.recyclerview)))

        // System back: the child screen, then an open page, then the dialog.
        val back = { d.requireDialog().onBackPressed(); idleUntil { true } }
        back()
        assertNull(child(d))
        click(d._binding!!.recyclerview, "Quick Links")
        back()
        assertFalse(d.webView.isShown)
        assertTrue(d.requireDialog().isShowing)
        back()
        assertFalse(d.isAdded)
    }

    @Test
    fun settingsSwitchesStoreAndBreakingNewsReachesPush() {
        AppPreferences.login = ann
        // Mentions is stored off first, so the test can show that each switch reflects its own
        // stored value; it is at index 2 in the list.
        AppNotifications.MENTIONS.set(false)
        val d = more(main())
        click(d._binding!!.recyclerview, "App Settings")
        val f = child(d) as SettingsFragment
        // Every settings row must be a SwitchCompat, or the cast fails.
        val sw = rows(f.requireView().findViewById(R.id.recyclerview)).map { it as SwitchCompat }
        // There is one switch per AppNotifications value, in declaration order, and Breaking News
        // comes last, at index 5.
        assertEquals(AppNotifications.values().map { it.title } + "Breaking News", sw.map { it.text.toString() })
        assertEquals(listOf(true, true, false, true, true, true), sw.map { it.isChecked })
        // A click toggles the switch and writes the stored value: mentions goes from false to
        // true, and replies, at index 0, from true to false.
        sw[2].performClick()
        assertTrue(AppNotifications.MENTIONS.get())
        sw[0].performClick()
        assertFalse(AppNotifications.REPLIES.get())

        // The push interest name is "breaking-news-" followed by the device id; it is expected to
        // be subscribed while Breaking News is on.
        val interest = "breaking-news-${AppPreferences.deviceId}"
        assertTrue(interest in PushNotifications.getDeviceInterests())
        // Toggling Breaking News both stores the value and removes the device interest, or adds it
        // back.
        sw[5].performClick()
        assertFalse(BREAKING_NEWS_NOTIFICATION.get())
        assertFalse(interest in PushNotifications.getDeviceInterests())
        sw[5].performClick()
        assertTrue(BREAKING_NEWS_NOTIFICATION.get())
        assertTrue(interest in PushNotifications.getDeviceInterests())
    }

    @Test
    fun loginActivityAgainstTheServer() {
        val main = main()
        val d = more(main)
        d._binding!!.logInOrOutButton.performClick()
        // LoginActivity is built from the intent the dialog sent, and it runs in the same process,
        // so its result lands in the same AppPreferences the open dialog watches.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val email = login.findViewById<TextView>(R.id.email)
        val password = login.findViewById<TextView>(R.id.password)
        val message = login.findViewById<TextView>(R.id.message)
        val button = login.findViewById<View>(R.id.login_button)

        email.text = "ann@example.com"
        // With the password empty, the message appears without any request being made.
        button.performClick()
        // Shown at once: no call was made.
        assertEquals("Enter your email and password", message.text.toString())
        assertTrue(message.isShown)

        password.text = "wrong"
        // The message is cleared, so the wait below ends only when a new message arrives and the
        // button is enabled again, which means the request has finished.
        message.text = ""
        button.performClick()
        idleUntil { message.text.isNotEmpty() && button.isEnabled }
        assertEquals("Wrong email or password", message.text.toString())
        assertNull(AppPreferences.login)
        assertFalse(login.isFinishing)

        // The test server accepts these credentials as user id 1 with username root and admin
        // rights.
        email.text = "root@example.com"
        password.text = "admin"
        button.performClick()
        idleUntil { login.isFinishing }
        val stored = AppPreferences.login!!
        assertEquals(1, stored.id)
        assertEquals("root", stored.username)
        assertNotNull(stored.token)
        // The dialog that stayed open switches to the admin rows and the Admin name once the login
        // finishes, without being reopened.
        assertEquals(adminRows, titles(d._binding!!.recyclerview)) // the admin rows at once
        assertEquals("Admin", d._binding!!.username.text.toString())

        // A second LoginActivity, built without an intent, is used to check the forgot-password
        // link.
        val other = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        other.findViewById<View>(R.id.forgot_password).performClick()
        idleUntil { true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The reset page loads in a WebView inside a dialog; only the start of the URL is checked.
        val url = shadowOf(dialog.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(url, url.startsWith("https://${UrlPath.HOST}/password/reset"))
    }

    @Test
    fun accountScreenRowsOpenInItsChildContainer() {
        val main = main()
        // The account screen is added straight to the activity, not through the dialog, and starts
        // with the guest rows.
        val f = AccountLoggedInFragment()
        main.addFragment(f)
        idleUntil { true }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(guestRows, titles(rv))
        f.requireView().findViewById<View>(R.id.log_in_or_out_button).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // As in the dialog, setting the login refreshes the rows in place.
        AppPreferences.login = ann
        assertEquals(annRows, titles(rv))
        assertTrue(f.requireView().findViewById<View>(R.id.profile_button).isShown)
        click(rv, "Quick Links")
        // Quick Links opens as an EmptyToolbarTitleSearchFragment in the screen's child container
        // and sends the same Bearer header.
        val page = child(f) as EmptyToolbarTitleSearchFragment
        assertEquals(
            UrlPath.QUICK_LINKS.urlPath(),
            shadowOf(page.webViewUIHolder!!.webView).lastLoadedUrl
        )
        assertEquals(mapOf("Authorization" to "Bearer tok"), shadowOf(page.webViewUIHolder!!.webView).lastAdditionalHttpHeaders)

        f.requireView().findViewById<View>(R.id.profile_button).performClick()
        idleUntil { true }
        // Unlike the dialog, this screen loads the profile link with ?appView=android appended.
        assertEquals(ann.profileLink + "?appView=android", shadowOf((child(f) as EmptyToolbarTitleSearchFragment).webViewUIHolder!!.webView).lastLoadedUrl)

        click(rv, "Downloads")
        assertTrue(child(f) is DownloadsPodcastFragment)

        // Logging out refreshes the rows but leaves the child pages already opened.
        click(rv, "Log out")
        assertNull(AppPreferences.login)
        assertEquals(guestRows, titles(rv))

        // Back pops the screen's own pages (Downloads, profile, Quick Links), then removes it.
        repeat(3) { main.onBackPressed(); idleUntil { true } }
        assertEquals(0, f.childFragmentManager.backStackEntryCount)
        assertTrue(f.isAdded)
        // Only the screen's own back button removes it, which leaves the activity's back stack
        // empty.
        f.requireView().findViewById<View>(R.id.back_button).performClick()
        idleUntil { true }
        assertFalse(f.isAdded)
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
    }
}
