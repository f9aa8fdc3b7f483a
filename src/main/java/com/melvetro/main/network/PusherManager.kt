/*
 * Manages a Pusher Channels connection to the logged-in user's private notification channel, along
 * with Beams push notifications that are keyed to device interests. config() rebuilds the
 * connection from the stored login. It then either starts Beams straight away or first derives a
 * short device id and prunes stale interests. Each change of connection goes through the _pusher
 * setter, and unsubscribe() clears Beams state and drops the connection. Channel events are only
 * logged.
 */
package com.melvetro.main.network

import android.provider.Settings
import android.util.Log
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.BREAKING_NEWS_NOTIFICATION
import com.melvetro.main.core.app
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.util.HttpAuthorizer
import com.pusher.client.util.UrlEncodedConnectionFactory
import com.pusher.pushnotifications.BeamsCallback
import com.pusher.pushnotifications.PushNotifications
import com.pusher.pushnotifications.PusherAlreadyRegisteredAnotherUserIdException
import com.pusher.pushnotifications.PusherCallbackError
import com.pusher.pushnotifications.SubscriptionsChangedListener
import com.pusher.pushnotifications.auth.AuthData
import com.pusher.pushnotifications.auth.AuthDataGetter
import com.pusher.pushnotifications.auth.BeamsTokenProvider
import kotlin.random.Random

object PusherManager {
    private var _pusher: Pusher? = null
        set(value) {
            // Disconnecting first keeps a single live connection, and channels are subscribed
            // before connect() on the new client.
            field?.disconnect()
            field = value
            if (field == null) return
            addPusherChannels()
            field?.connect()
        }

    fun config() {
        configPusher()

        // A stored, non-empty id means interests were already set up, so Beams starts directly.
        // Otherwise Beams is started first, so that regenerateDeviceId can read and prune its
        // interests.
        if (AppPreferences.deviceId != null && AppPreferences.deviceId != "") pushNotificationsStart()
        else {
            PushNotifications.start(app, "YOUR_BEAMS_INSTANCE_ID")
            regenerateDeviceId()
        }
    }

    private fun regenerateDeviceId() {
        // Short device id built from the last digits of the Android id
        var deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            .replace("[^0-9 ]".toRegex(), "").takeLast(2)

        // Example: digits ending in "07" give "07", which is trimmed to "7".
        if (deviceId.length > 1 && deviceId[0] == '0') deviceId = deviceId[1].toString()
        // If no digits are left, it falls back to a random id from 0 to 99, the same range as the
        // digit path.
        if (deviceId == "") deviceId = Random.nextInt(0, 100).toString()

        AppPreferences.deviceId = deviceId
        val devices = PushNotifications.getDeviceInterests()
        // Drops every interest except this device's breaking-news one, so a changed id doesn't
        // leave an old interest subscribed.
        if (devices.count() > 0) for (interest in devices) {
            if (interest != "breaking-news-${AppPreferences.deviceId}")
                PushNotifications.removeDeviceInterest(interest)
        }

        configPusher()
        pushNotificationsStart()
    }

    private fun configPusher() {
        AppPreferences.login?.let {
            val options = PusherOptions()
            // A login without a token, or no login at all, leaves no Channels connection, and
            // assigning null also disconnects any existing one.
            val token = it.token ?: run {
                _pusher = null
                return
            }
            // Private channels are authorized by posting to this endpoint with the user's bearer
            // token.
            val authorizer = HttpAuthorizer("https://notthebee.com/api/broadcasting/auth", UrlEncodedConnectionFactory())
            val headers = mutableMapOf<String, String>()
            headers["Authorization"] = "Bearer $token"
            authorizer.setHeaders(headers)
            options.setAuthorizer(authorizer)
            options.setCluster("us2")
            _pusher = Pusher("YOUR_PUSHER_APP_KEY", options)
        } ?: run {
            _pusher = null
            return
        }
    }

    private fun pushNotificationsStart() {
        PushNotifications.start(app, "YOUR_BEAMS_INSTANCE_ID")

        // Runs on every start, so the breaking-news interest follows the current preference.
        subscribeToBreakingNewsNotifications(true)

        PushNotifications.setOnDeviceInterestsChangedListener(object : SubscriptionsChangedListener {
            override fun onSubscriptionsChanged(interests: Set<String>) {
                Log.d("PusherManager", "device interests changed: $interests")
            }
        })

        AppPreferences.login?.let {
            val beamsTokenProvider = BeamsTokenProvider(
                "https://notthebee.com/api/pusher/beams-auth?isBeeAndroid=true",
                object : AuthDataGetter {
                    override fun getAuthData(): AuthData {
                        // The token is read on each call rather than captured, so a refreshed
                        // login is used.
                        return AuthData(
                            headers = mapOf("Authorization" to "Bearer ${AppPreferences.login?.token}"),
                            queryParams = emptyMap()
                        )
                    }
                }
            )
            try {
                PushNotifications.setUserId("${it.id}", beamsTokenProvider, object : BeamsCallback<Void, PusherCallbackError> {
                    override fun onSuccess(vararg values: Void) {
                        Log.d("PusherManager", "beams user id set")
                    }

                    override fun onFailure(error: PusherCallbackError) {
                        Log.e("PusherManager", "beams user id failed: ${error.message}")
                    }
                })
            } catch (e: PusherAlreadyRegisteredAnotherUserIdException) {
                // The device is bound to another user, so Beams state is wiped and config() runs
                // again, which restarts Beams and sets this user.
                PushNotifications.clearAllState()
                config()
            }
        } ?: return
    }

    private fun addOrRemoveDeviceInterest(interest: String, subscribe: Boolean) {
        if (subscribe) {
            val deviceInterests = PushNotifications.getDeviceInterests()
            if (deviceInterests != null) {
                if (deviceInterests.contains(interest)) return
            }
            PushNotifications.addDeviceInterest(interest)
        } else {
            PushNotifications.removeDeviceInterest(interest)
        }
    }

    fun subscribeToBreakingNewsNotifications(subscribe: Boolean) {
        // A missing or empty id gets a random one from 0 to 99, which is then saved.
        var deviceId = AppPreferences.deviceId ?: ""
        if (deviceId == "") {
            deviceId = Random.nextInt(0, 100).toString()
            AppPreferences.deviceId = deviceId
        }
        addOrRemoveDeviceInterest(
            "breaking-news-${deviceId}",
            subscribe && BREAKING_NEWS_NOTIFICATION.get()
        )
    }

    fun unsubscribe() {
        Log.e("PusherManager", "unsubscribe id == ${AppPreferences.login?.id}")
        PushNotifications.clearAllState()
        // Setting null through the setter disconnects the current connection.
        _pusher = null
    }

    /**
     * Wraps a callback in a listener, while subscription success and authentication failures are
     * only logged.
     */
    private fun createPrivateChannelEventListener(onEvent: (PusherEvent) -> Unit) = object : PrivateChannelEventListener {
        override fun onEvent(event: PusherEvent) {
            onEvent.invoke(event)
        }

        override fun onSubscriptionSucceeded(channelName: String) {
            Log.d("PusherManager", "subscribed to $channelName")
        }

        override fun onAuthenticationFailure(message: String, e: Exception) {
            Log.e("PusherManager", "authentication failure: $message", e)
        }
    }

    private fun updateNotificationCount(countId: String): (PusherEvent) -> Unit {
        return { event ->
            Log.d("PusherManager", "$countId updated: ${event.data}")
        }
    }

    private fun addPusherChannels() {
        AppPreferences.login?.let {
            val userId = it.id
            val channelName = "private-user-notifications.$userId"
            // With no live connection there is nothing to bind, so the rest is skipped.
            val privateChannel = _pusher?.subscribePrivate(
                channelName,
                createPrivateChannelEventListener(updateNotificationCount("count"))
            ) ?: return
            // Both server event classes are bound on the same channel, each with its own logging
            // listener.
            val eventName = "App\\Events\\UserNotificationPublished"
            privateChannel.bind(eventName, createPrivateChannelEventListener(updateNotificationCount("newNotificationCount")))
            val appEventName = "App\\Events\\AppUserNotificationPublished"
            privateChannel.bind(appEventName, createPrivateChannelEventListener(updateNotificationCount("count")))
        } ?: return
    }
}
