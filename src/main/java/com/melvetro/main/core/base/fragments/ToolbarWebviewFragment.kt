/*
 * Base for web view fragments with a toolbar. It inflates the shared layout and asks the subclass
 * for a toolbar view, which it adds to toolbarHolder. It then sets up the child fragment container
 * and configures the web view inside webviewHolder. getBaseFragmentWebviewBinding exposes that
 * nested holder once the binding exists.
 */
package com.melvetro.main.core.base.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.core.toPx
import com.melvetro.main.databinding.BaseFragmentWebviewBinding
import com.melvetro.main.databinding.FragmentToolbarWebviewBinding
import com.google.android.material.appbar.AppBarLayout

abstract class ToolbarWebviewFragment<T : BaseViewModel, WV : BaseViewModel>(
    _viewModelType: Class<T>,
    webViewConfig: WebViewConfig
) :
    BaseWebViewFragment<T, FragmentToolbarWebviewBinding>(_viewModelType, webViewConfig) {
    override fun getBaseFragmentWebviewBinding(): BaseFragmentWebviewBinding? =
        (binding as FragmentToolbarWebviewBinding?)?.webviewHolder

    protected abstract fun loadToolbar(inflater: LayoutInflater, appBarLayout: AppBarLayout): ViewBinding
    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentToolbarWebviewBinding {
        val root = FragmentToolbarWebviewBinding.inflate(inflater, container, false)
        // Left padding is 0 when nested in a parent fragment and 8 dp otherwise, converted by
        // toPx. The other sides keep their layout values.
        root.toolbarHolder.setPadding(if (parentFragment != null) 0 else 8.toPx(),root.toolbarHolder.paddingTop, root.toolbarHolder.paddingRight, root.toolbarHolder.paddingBottom)
        // The app bar is passed only as the layout parent for inflation. The returned toolbar is
        // added to toolbarHolder here, not to the app bar.
        val binding = loadToolbar(inflater, root.appbar)
        root.toolbarHolder.addView(binding.root)
        // The lambda captures root and looks up the child fragment container each time it is
        // called.
        fragmentChildManagerInner = FragmentChildManagerInner {
            root.childFragment as ViewGroup
        }
        configWebView(root.webviewHolder)
        return root
    }
}
