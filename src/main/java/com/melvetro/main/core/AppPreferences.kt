/*
 * Keeps the app's settings and session in one private SharedPreferences file named
 * app_preferences. Its typed properties read and write that file on every access rather than
 * caching values. Objects are stored as Moshi JSON strings and enums by name. A change listener is
 * attached the first time prefs is read from a given SharedPreferences instance; it turns each
 * changed key into an event on prefChanged, and setting login also fires loginEvent. Nothing can
 * be read before App.onCreate has set app.
 */
package com.melvetro.main.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import com.melvetro.main.core.livedata.ActionLiveDataItem
import com.melvetro.main.core.livedata.EventLiveData
import com.melvetro.main.core.livedata.MutableEventLiveData
import com.melvetro.main.models.Login
import com.melvetro.main.models.PodcastEpisode
import com.melvetro.main.models.PodcastIds
import com.melvetro.main.models.UserInfo
import com.melvetro.main.network.NetworkRepo
import com.melvetro.main.network.PusherManager
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reader text sizes, in the order incrementTextSize cycles through them.
 */
enum class TextSize(val fontSize: Int) { SMALL(15), MEDIUM(19), LARGE(24) }

/**
 * Everything the app keeps between runs, in one SharedPreferences file. A changed value posts its
 * key on prefChanged; a login or logout fires loginEvent.
 */
object AppPreferences {
    /**
     * Remembers which SharedPreferences the listener was attached to, so it is registered once per
     * instance rather than on every read.
     */
    private var registeredOn: SharedPreferences? = null
    private val prefChangedMutable = MutableEventLiveData<String>()
    val prefChanged: LiveData<String> = prefChangedMutable
    private val loginEventMutable = MutableEventLiveData<ActionLiveDataItem>()
    val loginEvent: EventLiveData<ActionLiveDataItem> = loginEventMutable

    // Called on the main thread by SharedPreferences.
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null) prefChangedMutable.setValue(key)
    }

    private val prefs: SharedPreferences
        get() = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).also {
            // prefs is fetched anew on each access; this identity check means a repeated fetch
            // that returns the same instance does not register the listener again.
            if (it !== registeredOn) {
                registeredOn = it
                // The listener lives in a field of this object, which keeps it reachable;
                // SharedPreferences holds registered listeners only weakly.
                it.registerOnSharedPreferenceChangeListener(changeListener)
            }
        }

    private val loginAdapter = moshi.adapter(Login::class.java)
    private val userInfoAdapter = moshi.adapter(UserInfo::class.java)
    /**
     * A List of episodes needs a parameterized Type for Moshi, since List::class alone loses the
     * element type.
     */
    private val episodesAdapter = moshi.adapter<List<PodcastEpisode>>(
        Types.newParameterizedType(List::class.java, PodcastEpisode::class.java)
    )

    internal fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)
    internal fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    var login: Login?
        get() = prefs.getString("login", null)?.let { loginAdapter.fromJson(it) }
        set(value) {
            // A null login writes a null string, which removes the key, so the getter returns null
            // again.
            prefs.edit().putString("login", value?.let { loginAdapter.toJson(it) }).apply()
            // Fires on every set, including logout with null, so observers learn of both; only
            // observers already attached when it fires receive it.
            loginEventMutable.setValue(ActionLiveDataItem())
        }

    var userInfo: UserInfo?
        get() = prefs.getString("userInfo", null)?.let { userInfoAdapter.fromJson(it) }
        set(value) = prefs.edit().putString("userInfo", value?.let { userInfoAdapter.toJson(it) }).apply()

    fun isLoggedIn() = login != null

    /**
     * A stored login whose token has not expired.
     */
    val stillValid: Boolean
        get() = login?.let { it.expiresAt == null || it.expiresAt > System.currentTimeMillis() } == true

    var isGuest: Boolean
        get() = prefs.getBoolean("isGuest", false)
        set(value) = prefs.edit().putBoolean("isGuest", value).apply()

    /**
     * True for a stored login or a guest session; a guest has no login, so isLoggedIn alone would
     * turn guests away.
     */
    val canShowMainScreen get() = isLoggedIn() || isGuest

    var deviceId: String?
        get() = prefs.getString("deviceId", null)
        set(value) = prefs.edit().putString("deviceId", value).apply()

    var showTakes: Boolean
        get() = prefs.getBoolean("showTakes", true)
        set(value) = prefs.edit().putBoolean("showTakes", value).apply()

    var appOpenCount: Int
        get() = prefs.getInt("appOpenCount", 0)
        set(value) = prefs.edit().putInt("appOpenCount", value).apply()

    var newNotificationCount: Int
        get() = prefs.getInt("newNotificationCount", 0)
        set(value) = prefs.edit().putInt("newNotificationCount", value).apply()

    /**
     * A missing or unknown stored name falls back to MEDIUM instead of letting valueOf throw.
     */
    val textSize: TextSize
        get() = prefs.getString("textSize", null)?.let { runCatching { TextSize.valueOf(it) }.getOrNull() }
            ?: TextSize.MEDIUM

    fun incrementTextSize() {
        // Steps to the next entry and wraps: LARGE has ordinal 2, (2 + 1) % 3 = 0, giving SMALL.
        val next = TextSize.values()[(textSize.ordinal + 1) % TextSize.values().size]
        prefs.edit().putString("textSize", next.name).apply()
    }

    /**
     * An absent key reads as an empty list. Setting writes the whole list as one JSON array, so
     * callers change it by reading, editing and writing it back.
     */
    var downloadedPodcasts: List<PodcastEpisode>
        get() = prefs.getString("downloadedPodcasts", null)?.let { episodesAdapter.fromJson(it) }.orEmpty()
        set(value) = prefs.edit().putString("downloadedPodcasts", episodesAdapter.toJson(value)).apply()

    /**
     * Each episode's position has its own key built from uniqueId; an episode never saved starts
     * at 0.
     */
    fun getStartTimePodcastMillis(podcastIds: PodcastIds) =
        prefs.getLong("podcastPosition:${podcastIds.uniqueId}", 0L)

    fun setStartTimePodcastMillis(podcastIds: PodcastIds, millis: Long) =
        prefs.edit().putLong("podcastPosition:${podcastIds.uniqueId}", millis).apply()

    /**
     * Asks the server for the logged-in user's unread count. A failed call leaves the count as
     * it was; a guest has no count to ask for.
     */
    suspend fun updateNotificationCountFromServer() {
        // With no stored token there is no request and the count stays as it was.
        val token = login?.token ?: return
        try {
            // The request runs on the IO dispatcher, and the result is stored after withContext
            // returns, back on the caller's dispatcher.
            val count = withContext(Dispatchers.IO) { NetworkRepo.networkApi.notificationCount("Bearer $token") }
            newNotificationCount = count
        } catch (e: Exception) {
            Log.w("AppPreferences", "notification count failed: ${e.message}")
        }
    }

    /**
     * Clears the session in this order: Pusher subscription, user info, badge count, then login
     * last, so the loginEvent fired by the login setter finds the other values already cleared.
     */
    fun logOut() {
        PusherManager.unsubscribe()
        userInfo = null
        newNotificationCount = 0
        login = null
    }
}
