package com.melvetro.main.models

/**
 * The five notification flags the server keeps for the user.
 */
data class PreferencesSuccess(
    val reply: Boolean,
    val comment: Boolean,
    val mention: Boolean,
    val friend: Boolean,
    val follow: Boolean,
)

/**
 * The logged-in user. expiresAt (epoch millis) tells an expired token; null never expires.
 */
data class Login(
    val token: String?,
    val id: Int,
    val username: String?,
    val displayName: String?,
    val avatarLink: String?,
    val profileLink: String?,
    val expiresAt: Long? = null,
)

data class UserInfo(val id: Int, val isAdmin: Boolean = false)

data class LoginResponse(val token: String, val expiresIn: Long, val user: Login)

/**
 * One podcast episode as the Downloads screen lists it; audioUrl is what the player plays.
 */
data class PodcastEpisode(
    val parentSlug: String,
    val podcastId: Int,
    val title: String,
    val description: String = "",
    val duration: String = "",
    val durationMillis: Long = 0,
    val publishedOnPretty: String = "",
    val isPrivate: Boolean = false,
    val hasVideo: Boolean = false,
    val watchPath: String? = null,
    val audioUrl: String,
) {
    fun podcastIds() = PodcastIds(parentSlug, podcastId)
}

/**
 * Names an episode by its podcast's slug and its id; uniqueId is the player's media id.
 */
data class PodcastIds(val parentSlug: String, val podcastId: Int) {
    val uniqueId get() = "$parentSlug/$podcastId"

    companion object {
        /**
         * Reads back a uniqueId, e.g. "weekly/12"; anything else gives null.
         */
        fun fromUniqueId(uniqueId: String?): PodcastIds? {
            val parts = uniqueId?.split("/") ?: return null
            if (parts.size != 2 || parts[0].isEmpty()) return null
            return parts[1].toIntOrNull()?.let { PodcastIds(parts[0], it) }
        }
    }
}
