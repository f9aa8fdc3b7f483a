/*
 * Declares the notification toggles as boolean preferences, each with a key, a display title and a
 * default, and lets a PreferencesSuccess result overwrite all five stored values at once.
 */
package com.melvetro.main.core

import com.melvetro.main.models.PreferencesSuccess

// Notification settings
enum class AppNotifications(
    override val key: String,
    override val title: String,
    override val defValue: Boolean = true
) : PreferenceKeyBoolean {

    /**
     * No entry passes defValue, so every toggle defaults to true.
     */
    REPLIES("reply", "Replies"),
    COMMENTS_ON_POSTS("comment", "Comments on Posts"),
    MENTIONS("mention", "Mentions"),
    FRIEND_REQUESTS("friend", "Friend Requests"),
    NEW_FOLLOWS("follow", "New Follows");

    companion object {
        /**
         * Each field of the result is written to its matching entry through set.
         */
        fun updatePrefs(preferencesSuccess: PreferencesSuccess) {
            preferencesSuccess.apply {
                REPLIES.set(reply)
                COMMENTS_ON_POSTS.set(comment)
                MENTIONS.set(mention)
                FRIEND_REQUESTS.set(friend)
                NEW_FOLLOWS.set(follow)
            }
        }

    }
}
