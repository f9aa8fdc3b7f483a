/*
 * Per-page settings: an icon, whether login is required, toolbar items and icons, and whether
 * pull-to-refresh is allowed.
 */
package com.melvetro.main.utils.urls

import com.melvetro.main.core.base.fragments.ToolbarItems

data class FragmentInfo(
    val icon: Int? = null,
    val authRequired: Boolean = false,
    val toolbarItems: Set<ToolbarItems> = emptySet(),
    val toolbarIcon: Set<ToolbarItems> = emptySet(),
    val refreshable: Boolean = false
)
