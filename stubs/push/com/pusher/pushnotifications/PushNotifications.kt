package com.pusher.pushnotifications

import android.app.Activity
import android.content.Context
import com.pusher.pushnotifications.auth.TokenProvider

/**
 * Stand-in for the Beams client's PushNotifications entry point, which needs Google Play services,
 * Firebase and the Beams server, none of which can be had here. It sends nothing: it keeps what
 * the app gives it (the instance, the device interests, the user id and the listeners) so that a
 * run can read it back, and applies the client's own rules to it.
 */
object PushNotifications {
    var instanceId: String? = null
        private set
    var userId: String? = null
        private set
    var messageListener: PushNotificationReceivedListener? = null
        private set
    private val interests = linkedSetOf<String>()
    private var interestsListener: SubscriptionsChangedListener? = null

    @JvmStatic
    fun start(context: Context, instanceId: String) {
        this.instanceId = instanceId
    }

    @JvmStatic
    fun getDeviceInterests(): Set<String> = interests.toSet()

    @JvmStatic
    fun addDeviceInterest(interest: String) {
        if (interests.add(interest)) interestsListener?.onSubscriptionsChanged(getDeviceInterests())
    }

    @JvmStatic
    fun removeDeviceInterest(interest: String) {
        if (interests.remove(interest)) interestsListener?.onSubscriptionsChanged(getDeviceInterests())
    }

    @JvmStatic
    fun setOnDeviceInterestsChangedListener(listener: SubscriptionsChangedListener) {
        interestsListener = listener
    }

    @JvmStatic
    fun setOnMessageReceivedListenerForVisibleActivity(activity: Activity, listener: PushNotificationReceivedListener) {
        messageListener = listener
    }

    /**
     * A device belongs to one user until clearAllState: another user id throws, as the client does.
     */
    @JvmStatic
    fun setUserId(userId: String, tokenProvider: TokenProvider, callback: BeamsCallback<Void, PusherCallbackError>) {
        val current = this.userId
        if (current != null && current != userId) {
            throw PusherAlreadyRegisteredAnotherUserIdException("This device is already registered to user $current")
        }
        this.userId = userId
        callback.onSuccess()
    }

    @JvmStatic
    fun clearAllState() {
        interests.clear()
        userId = null
        instanceId = null
    }
}
