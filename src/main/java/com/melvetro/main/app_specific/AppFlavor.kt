package com.melvetro.main.app_specific

import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.ProductFlavor
import com.melvetro.main.core.base.fragments.ToolbarItems
import com.melvetro.main.ui.main.MainFragmentHolder
import com.melvetro.main.utils.urls.UrlPath

// This Whole object is used to gather all the App Specific information and info
object AppFlavor {
    const val pusherInstance = "YOUR_PUSHER_INSTANCE_ID"
    val productFlavor = ProductFlavor.NTB

    val fileShortName = "SampleApp"

    // Display name for posts and path segments used in URL paths
    const val postName = "Posts"
    const val articlePath = "article"
    const val categoryPath = "categories"


    object PushNotifications {
        const val breakingNews = "breaking-news"
        const val userIdSuffix = ""
        const val notificationChannel = "private-user-notifications"
    }

    /**
     * Read once when AppFlavor is first initialized, so a later login or logout in the same
     * process does not change this value.
     */
    val showTakesOnToolbar = !AppPreferences.isLoggedIn()

    /**
     * Built on first access and kept for the life of the process.
     */
    val fragmentHolders by lazy {
        listOf<MainFragmentHolder>(
            MainFragmentHolder.HomeFramentHolder,
            MainFragmentHolder.SocialFramentHolder,
            MainFragmentHolder.GroupFramentHolder,
            MainFragmentHolder.NotificationsFramentHolder,
            MainFragmentHolder.TakesFragmentHolder,
        )

    }

    /**
     * Url navigation parameters, [UrlPathSettings.HOME] for Articles
     */
    object UrlPathSettings {
        object HOME {
            /**
             * Search from the home toolbar is limited to articles.
             */
            val toolbarItems = setOf(
                ToolbarItems.SEARCH(UrlPath.APP_SEARCH.SearchParam.ARTICLES),
            )
        }
    }
}
