/*
 * Checks AppPreferences and small helpers directly: login persistence and expiry, log-out events,
 * text size cycling, the unread count fetch, the notification switches, URL mapping, time
 * formatting, podcast ids and the JavaScript wrapper. CoreSteps holds steps other tests share:
 * logging in through LoginActivity, and setting the unread count of account 7 on TestServer by
 * reflection. Owner is resumed as soon as it is created, so LiveData observers added with it
 * receive changes at once.
 */
package com.melvetro.main

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.melvetro.main.core.AppNotifications
import com.melvetro.main.core.AppPreferences as P
import com.melvetro.main.core.BREAKING_NEWS_NOTIFICATION
import com.melvetro.main.core.app
import com.melvetro.main.core.timestampToMSS
import com.melvetro.main.models.*
import com.melvetro.main.ui.login.LoginActivity
import com.melvetro.main.ui.webview.util.evaluateJavascriptSuspend
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.api.ApiStubServer
import com.melvetro.main.CoreSteps.logIn
import com.melvetro.main.CoreSteps.unread

object CoreSteps {
/** Logs in through LoginActivity as a user does. */
fun logIn(email: String = "ann@example.com", password: String = "secret") {
    val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    a.findViewById<TextView>(R.id.email).text = email
    a.findViewById<TextView>(R.id.password).text = password
    a.findViewById<View>(R.id.login_button).performClick()
    // The login counts as done when the activity finishes, which it does after a successful login;
    // a longer limit than usual is passed because the wait covers a network round trip.
    idleUntil(20000) { a.isFinishing }
}

/** Sets ann's unread count on the stand-in. */
@Suppress("UNCHECKED_CAST")
fun unread(n: Int) {
    // The accounts list is private to ApiStubServer, so it is reached by reflection; first throws
    // if no account has id 7.
    val f = ApiStubServer::class.java.getDeclaredField("accounts").apply { isAccessible = true }
    (f.get(TestServer.server) as List<ApiStubServer.Account>).first { it.id == 7 }.unread = n
}
}

private class Owner : LifecycleOwner {
    /**
     * It is set to RESUMED at once, so observe() delivers changes without any lifecycle driving,
     * and it is never destroyed, so its observers stay for the whole test.
     */
    override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
}

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun loginKeptThenLoggedOut() {
        var events = 0
        P.loginEvent.observe(Owner()) { events++ }
        val logged = mutableListOf<String>()
        // OkHttp's logger is captured so the test can check that neither the password nor the
        // returned token appears in any logged message.
        val okLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient") // held to the end: JUL keeps loggers weakly
        val handler = object : java.util.logging.Handler() {
            override fun publish(r: java.util.logging.LogRecord) { logged += r.message }
            override fun flush() {}
            override fun close() {}
        }
        okLog.addHandler(handler)
        logIn()
        okLog.removeHandler(handler)
        assertEquals(1, events)
        assertTrue(logged.none { "secret" in it || P.login!!.token!! in it }) // no credentials
        // A new read from the file, as a new process does.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null)
        Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache").apply { isAccessible = true }.set(null, null)
        val login = P.login!!
        assertEquals(listOf(7, "ann", "Ann Reader"), listOf(login.id, login.username, login.displayName))
        assertTrue(login.token!!.isNotEmpty() && P.isLoggedIn() && P.stillValid && P.canShowMainScreen)
        // With expiresAt in the past, the user stays logged in but is no longer stillValid.
        P.login = login.copy(expiresAt = System.currentTimeMillis() - 1)
        assertTrue(P.isLoggedIn() && !P.stillValid)
        P.userInfo = UserInfo(7)
        events = 0
        var late = 0
        // logOut emits one loginEvent, and an observer added afterwards gets nothing, so the event
        // is not replayed to late observers.
        P.logOut()
        P.loginEvent.observe(Owner()) { late++ }
        assertEquals(1, events)
        assertEquals(0, late)
        assertTrue(P.login == null && P.userInfo == null && !P.isLoggedIn() && !P.canShowMainScreen)
        // Guest mode alone lets the main screen show, while stillValid stays false.
        P.isGuest = true
        assertTrue(P.canShowMainScreen && !P.stillValid)
    }

    @Test
    fun textSizeCycles() {
        // Each call moves one step and wraps: from the starting size it goes LARGE, SMALL, MEDIUM
        // and back to LARGE, with font sizes 24, 15 and 19.
        val sizes = (1..4).map { P.incrementTextSize(); P.textSize.name + P.textSize.fontSize }
        assertEquals(listOf("LARGE24", "SMALL15", "MEDIUM19", "LARGE24"), sizes)
    }

    @Test
    fun notificationCountFromServer() {
        val keys = mutableListOf<String>()
        P.prefChanged.observe(Owner()) { keys += it }
        unread(5)
        // With no login, the fetch leaves the count at 0 and logs nothing, even though the server
        // has 5 unread.
        runBlocking { P.updateNotificationCountFromServer() }
        assertTrue(ShadowLog.getLogsForTag("AppPreferences").isEmpty())
        assertEquals(0, P.newNotificationCount)
        logIn()
        unread(4) // a More screen left open by an earlier test may have fetched 5 at the login
        keys.clear()
        runBlocking { P.updateNotificationCountFromServer() }
        assertEquals(4, P.newNotificationCount)
        assertTrue("newNotificationCount" in keys)
        // A bad token gets a 401: the count keeps its last value, 4, and exactly one
        // AppPreferences log line names the status; the later unread(3) shows that nothing fetches
        // again.
        P.login = P.login!!.copy(token = "bad")
        unread(6)
        runBlocking { P.updateNotificationCountFromServer() }
        unread(3)
        assertEquals(4, P.newNotificationCount)
        assertTrue(ShadowLog.getLogsForTag("AppPreferences").single().msg.contains("401"))
    }

    @Test
    fun switchesAndHelpers() {
        val all = AppNotifications.values().toList()
        assertTrue((all + BREAKING_NEWS_NOTIFICATION).all { it.get() })
        // Each pattern gives the five values in PreferencesSuccess order, which must match the
        // declaration order of AppNotifications.
        for (p in listOf("10101", "01100", "00011")) {
            val b = p.map { it == '1' }
            AppNotifications.updatePrefs(PreferencesSuccess(b[0], b[1], b[2], b[3], b[4]))
            assertEquals(b, all.map { it.get() })
        }
        BREAKING_NEWS_NOTIFICATION.set(false)
        assertFalse(BREAKING_NEWS_NOTIFICATION.get())

        // Relative paths get the api prefix and primaryView=true; news and opinion links on the
        // site become api links carrying the given flag; api links only gain the flag; other
        // sections, such as groups, map to null.
        val api = "https://$API_ANDROID"
        val site = "https://" + API_ANDROID.removeSuffix("api/android/")
        assertEquals("${api}a/b?primaryView=true", "a/b".toApiUrl())
        assertEquals("${api}x?primaryView=false", "${site}news/x".asDisrnApiUrl(false))
        assertEquals("${api}y?primaryView=true", "${site}opinion/y".asDisrnApiUrl())
        assertEquals("${api}z?primaryView=true", "${api}z".asDisrnApiUrl())
        assertNull("${site}groups/x".asDisrnApiUrl())

        // Milliseconds become minutes and zero-padded seconds, truncated: 65000 gives 1:05 and
        // 59999 gives 0:59, and a negative input gives 0:00.
        assertEquals(listOf("1:05", "0:59", "10:00", "0:00", "0:00"), listOf(65000L, 59999, 600000, 0, -5).map(::timestampToMSS))

        val ids = PodcastIds("weekly", 12)
        // uniqueId must round-trip, while null, a missing number, a non-numeric part, an empty
        // name and extra segments all give null.
        assertEquals(ids, PodcastIds.fromUniqueId(ids.uniqueId))
        assertTrue(listOf(null, "weekly", "weekly/x", "/3", "a/b/1").all { PodcastIds.fromUniqueId(it) == null })

        val web = WebView(app)
        // Dispatchers.Unconfined runs the call up to its suspension at once, so the script,
        // wrapped in a function that is invoked immediately, is already recorded.
        val r = GlobalScope.async(Dispatchers.Unconfined) { web.evaluateJavascriptSuspend("return 1", true) }
        assertEquals("(function(){ return 1 })();", shadowOf(web).lastEvaluatedJavascript)
        // A JSON null passed to the callback resumes the call with null.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        assertNull(runBlocking { r.await() })
    }
}
