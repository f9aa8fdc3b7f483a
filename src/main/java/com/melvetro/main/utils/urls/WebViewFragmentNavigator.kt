/*
 * Opens a url as a new web view fragment of the given class, added to the current fragment and put
 * on the back stack. Article and takes pages that are not category listings get the user's text
 * size as a fontSize query parameter. The url is then stored in the fragment's arguments as a
 * WebViewConfig.
 */
package com.melvetro.main.utils.urls

import android.app.Activity
import android.net.Uri
import com.melvetro.main.app_specific.AppFlavor
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.BaseWebViewFragment
import com.melvetro.main.core.base.fragments.WebViewConfig
import com.melvetro.main.core.base.fragments.argumentsElseCreate
import com.melvetro.main.core.ktx.putItem
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

internal class WebViewFragmentNavigator(
    private val fragmentClass: KClass<out BaseWebViewFragment<*, *>>
) : Function3<Uri, Activity, BaseFragment.FragmentChildManagerInner?, Boolean> {
    override fun invoke(
        uri: Uri,
        activity: Activity,
        fragmentManager: BaseFragment.FragmentChildManagerInner?
    ): Boolean {
        val fragment = fragmentManager?.fragment
        // A link that already has a query gets fontSize as one more parameter.
        val separator = if (uri.query == null) "?" else "&"
        val params = when {
            uri.toString().contains("${AppFlavor.articlePath}/") && uri.toString().contains("/categories/").not() -> {
                "${separator}fontSize=${AppPreferences.textSize.fontSize}"
            }

            // For example, a takes/7 link with no query becomes takes/7?fontSize= followed by the
            // stored size.
            uri.toString().contains("takes/") && uri.toString()
                .contains("/categories/").not() -> {
                "${separator}fontSize=${AppPreferences.textSize.fontSize}"
            }

            else -> ""
        }
        if (fragment != null) {
            // createInstance needs a constructor with no required parameters.
            fragmentClass.createInstance()
                .also { it.argumentsElseCreate().putItem(WebViewConfig("${uri}${params}")) }
                .let { fragment.add(it) }
                ?.addToBackStack(null)
                ?.commit()
        }
        // True is returned even when no fragment manager was given and nothing was opened.
        return true
    }
}
