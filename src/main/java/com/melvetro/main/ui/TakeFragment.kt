/*
 * Shows the takes screen by giving the base fragment its view-model class and a web view set to
 * the takes URL path.
 */
package com.melvetro.main.ui

import com.melvetro.main.core.base.fragments.ToolbarTitleItemsFragment
import com.melvetro.main.core.base.fragments.WebViewConfig
import com.melvetro.main.utils.urls.UrlPath

class TakeFragment : ToolbarTitleItemsFragment<TakesViewModel>(TakesViewModel::class.java, WebViewConfig(UrlPath.TAKES.urlPath())) {


}
