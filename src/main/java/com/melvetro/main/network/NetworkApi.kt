/*
 * Declares the HTTP endpoints as suspend functions, with auth passed in as a raw Authorization
 * header value. ApiRepository builds that value from the stored login for the listen call: "Bearer
 * " plus the token, or null when there is no token. Retrofit leaves out a header whose value is
 * null, so a listen with no login is sent without Authorization.
 */
package com.melvetro.main.network

import com.melvetro.main.core.AppPreferences
import com.melvetro.main.models.LoginResponse
import com.melvetro.main.models.UserInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface NetworkApi {
    @FormUrlEncoded
    @POST("login")
    suspend fun login(@Field("email") email: String, @Field("password") password: String): LoginResponse

    @GET("user")
    suspend fun userInfo(@Header("Authorization") authorization: String): UserInfo

    /**
     * The unread count as a plain-text number.
     */
    @GET("notifications/count")
    suspend fun notificationCount(@Header("Authorization") authorization: String): Int

    /**
     * The slug and id fill the two path segments, e.g. slug "weekly" and id 12 give
     * podcasts/weekly/12/listen.
     */
    @POST("podcasts/{slug}/{id}/listen")
    suspend fun storePodcastListen(
        @Header("Authorization") authorization: String?,
        @Path("slug") parentSlug: String,
        @Path("id") podcastId: Int,
    ): String
}

object ApiRepository {
    /**
     * Records a listen of the episode, for the logged-in user when there is one.
     */
    suspend fun storePodcastListen(parentSlug: String, podcastId: Int): String =
        NetworkRepo.networkApi.storePodcastListen(
            AppPreferences.login?.token?.let { "Bearer $it" }, parentSlug, podcastId
        )
}
