package com.melvetro.main.ui.account

import android.net.Uri

import com.melvetro.main.core.AppPreferences
import com.melvetro.main.utils.urls.BaseUrlPath
import com.melvetro.main.utils.urls.UrlPath

/**
 * The cast requires every SimpleUrlPath given here to also be a BaseUrlPath, or it throws
 * ClassCastException.
 */
private fun defaultUrlOpener(urlPath: UrlPath.SimpleUrlPath): (AccountLoggedInFragment) -> Unit = {
    (urlPath as BaseUrlPath).defaultUrlOpener(Uri.parse(urlPath.urlPath()), it)
}

private fun BaseUrlPath.defaultUrlOpener(
    uri: Uri,
    accountLoggedInFragment: AccountLoggedInFragment,
) {
    val activity = accountLoggedInFragment.activity
    // Navigation needs a host activity, so a detached fragment ignores the click.
    activity?.let {
        urlPathNavigation.navigateUrlPath(
            uri,
            it,
            accountLoggedInFragment.fragmentChildManagerInner
        )
    }
}

private fun logoutTrigger(): (AccountLoggedInFragment) -> Unit = {
    it.logoutTrigger()
}

private fun AccountLoggedInFragment.logoutTrigger() {
    // Logout runs only while the fragment is attached to an activity.
    activity?.let {
        AppPreferences.logOut()
    }
}
