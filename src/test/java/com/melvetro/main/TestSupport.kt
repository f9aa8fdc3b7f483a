package com.melvetro.main

import android.os.Looper
import com.melvetro.main.media.MediaSessionConnection
import com.melvetro.main.ui.launch.DeeplinkReference
import com.pusher.pushnotifications.PushNotifications
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiStubServer

/**
 * One API stand-in per Robolectric sandbox, set as the app's API before the app first calls it.
 */
object TestServer {
    val server: ApiStubServer by lazy {
        ApiStubServer()
            .addAccount(ApiStubServer.Account("ann@example.com", "secret", 7, "ann", "Ann Reader", unread = 3))
            .addAccount(ApiStubServer.Account("root@example.com", "admin", 1, "root", "Admin", isAdmin = true))
            .start()
            .also { System.setProperty("apiBaseUrl", it.baseUrl) }
    }
}

/**
 * Runs the main looper until done holds, for work that comes back from other threads.
 */
fun idleUntil(timeoutMillis: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(10)
    }
}

/**
 * The app as a device starts it, once per test: a device always has an Android id, which
 * Robolectric leaves unset, and a new process has none of the state that app objects keep (here
 * Robolectric reuses the classes). The API stand-in is set as the app's API before its first call.
 */
class DeviceApp : com.melvetro.main.core.App() {
    override fun onCreate() {
        TestServer.server
        PushNotifications.clearAllState()
        DeeplinkReference.deeplink = null
        MediaSessionConnection.nowPlaying.value = null
        MediaSessionConnection.playbackState.value = null
        android.provider.Settings.Secure.putString(contentResolver, android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        super.onCreate()
    }
}
