/*
 * Declares five tab screens. Each is a ToolbarTitleItemsFragment on a plain BaseViewModel, and
 * each differs only in the UrlPath its WebViewConfig loads.
 */
package com.melvetro.main.ui

import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.core.base.fragments.ToolbarTitleItemsFragment
import com.melvetro.main.core.base.fragments.WebViewConfig
import com.melvetro.main.utils.urls.UrlPath

class HomeFragment : ToolbarTitleItemsFragment<BaseViewModel>(BaseViewModel::class.java, WebViewConfig(UrlPath.HOME.urlPath()))

class SocialFragment : ToolbarTitleItemsFragment<BaseViewModel>(BaseViewModel::class.java, WebViewConfig(UrlPath.SOCIAL.urlPath()))

class GroupsFragment : ToolbarTitleItemsFragment<BaseViewModel>(BaseViewModel::class.java, WebViewConfig(UrlPath.GROUPS.urlPath()))

class NotificationsFragment :
    ToolbarTitleItemsFragment<BaseViewModel>(BaseViewModel::class.java, WebViewConfig(UrlPath.NOTIFICATIONS.urlPath()))

/**
 * This tab loads UrlPath.HEADLINES.
 */
class ForumFragment : ToolbarTitleItemsFragment<BaseViewModel>(BaseViewModel::class.java, WebViewConfig(UrlPath.HEADLINES.urlPath()))
