/*
 * Checks how PusherManager sets up Beams push and the Pusher connection. Every user gets the
 * device's breaking-news interest, and a logged-in user also gets a Beams user id and a private
 * notification channel; log out tears all of these down. DeviceApp clears Beams state and sets
 * ANDROID_ID before each app start, so each test begins as a fresh guest install.
 */
package com.melvetro.main

import android.os.Bundle
import android.provider.Settings.Secure
import com.google.firebase.messaging.RemoteMessage
import com.melvetro.main.CoreSteps.logIn
import com.melvetro.main.CoreSteps.unread
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.BREAKING_NEWS_NOTIFICATION
import com.melvetro.main.core.app
import com.melvetro.main.network.PusherManager
import com.melvetro.main.ui.main.MainActivity
import com.pusher.client.Pusher
import com.pusher.pushnotifications.PushNotifications as Beams
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Reads PusherManager's private _pusher field by reflection; null means no Pusher connection
     * exists.
     */
    private val pusher
        get() = PusherManager::class.java.getDeclaredField("_pusher").apply { isAccessible = true }.get(PusherManager) as Pusher?

    @Test
    fun guestStart() {
        // ANDROID_ID 9774d56d682e549c: its digits' last two.
        assertEquals("49", AppPreferences.deviceId)
        assertEquals(setOf("breaking-news-49"), Beams.getDeviceInterests())
        assertNull(Beams.userId)
        assertNull(pusher)
        BREAKING_NEWS_NOTIFICATION.set(false)
        PusherManager.subscribeToBreakingNewsNotifications(false)
        assertEquals(setOf<String>(), Beams.getDeviceInterests())
        // An empty id is made again, without a leading zero; other interests go.
        BREAKING_NEWS_NOTIFICATION.set(true)
        Beams.addDeviceInterest("other")
        Secure.putString(app.contentResolver, Secure.ANDROID_ID, "ab0c7")
        // Emptying deviceId makes config() derive it again from the new ANDROID_ID.
        AppPreferences.deviceId = ""
        PusherManager.config()
        assertEquals(setOf("breaking-news-7"), Beams.getDeviceInterests())
    }

    @Test
    fun loggedInUser() {
        logIn()
        assertEquals("7", Beams.userId)
        assertNotNull(pusher!!.getPrivateChannel("private-user-notifications.7"))
        assertEquals(setOf("breaking-news-49"), Beams.getDeviceInterests())

        // Kept so the check below proves MainActivity installed a listener of its own.
        val old = Beams.messageListener
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { AppPreferences.userInfo != null }
        unread(4)
        // An empty push is enough to make the app fetch the unread count again.
        Beams.messageListener!!.takeIf { it !== old }!!.onMessageReceived(RemoteMessage(Bundle()))
        idleUntil { AppPreferences.newNotificationCount == 4 }
        unread(3)

        // Another user on this device: Beams is cleared and set up for them.
        AppPreferences.login = AppPreferences.login!!.copy(id = 1)
        // config() picks up the new user id from the stored login.
        PusherManager.config()
        assertEquals("1", Beams.userId)
        assertNotNull(pusher!!.getPrivateChannel("private-user-notifications.1"))
        assertEquals(setOf("breaking-news-49"), Beams.getDeviceInterests())

        AppPreferences.logOut()
        assertNull(Beams.userId)
        assertNull(pusher)
        assertEquals(setOf<String>(), Beams.getDeviceInterests())
    }
}
