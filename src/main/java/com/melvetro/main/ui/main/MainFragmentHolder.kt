/*
 * Describes the main screen's bottom tabs as a closed set of singletons. Each one ties a
 * navigation menu id to its title string, its icon drawable and the fragment class opened as that
 * tab's root page. Because each tab is an object, tabs can be compared by identity, and a when
 * over the sealed class covers all six without an else branch.
 */
package com.melvetro.main.ui.main

import com.melvetro.main.R
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.ui.ForumFragment
import com.melvetro.main.ui.GroupsFragment
import com.melvetro.main.ui.HomeFragment
import com.melvetro.main.ui.NotificationsFragment
import com.melvetro.main.ui.SocialFragment
import com.melvetro.main.ui.TakeFragment
import kotlin.reflect.KClass

/**
 * One bottom tab: its menu id, title, icon and the fragment class of its root page.
 */
sealed class MainFragmentHolder(
    val navId: Int,
    val titleId: Int,
    val imageId: Int,
    val fragment: KClass<out BaseFragment>,
) {
    object HomeFramentHolder :
        MainFragmentHolder(R.id.navigation_home, R.string.title_home, R.drawable.nav_home, HomeFragment::class)

    object SocialFramentHolder :
        MainFragmentHolder(R.id.navigation_social, R.string.title_social, R.drawable.nav_social, SocialFragment::class)

    object GroupFramentHolder :
        MainFragmentHolder(R.id.navigation_groups, R.string.title_groups, R.drawable.nav_groups, GroupsFragment::class)

    object NotificationsFramentHolder : MainFragmentHolder(
        R.id.navigation_notifications, R.string.title_notifications, R.drawable.nav_notifications, NotificationsFragment::class
    )

    object TakesFragmentHolder :
        MainFragmentHolder(R.id.navigation_takes, R.string.title_takes, R.drawable.takes, TakeFragment::class)

    object ForumFragmentHolder :
        MainFragmentHolder(R.id.navigation_forum, R.string.title_forum, R.drawable.newspaper, ForumFragment::class)
}
