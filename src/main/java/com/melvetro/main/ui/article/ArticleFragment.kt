package com.melvetro.main.ui.article

import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ShareCompat
import androidx.core.net.toUri
import androidx.viewbinding.ViewBinding

import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.base.fragments.ToolbarWebviewStandardFragment
import com.melvetro.main.databinding.ToolbarArticleBinding
import com.google.android.material.appbar.AppBarLayout

class ArticleFragment : ToolbarWebviewStandardFragment<ArticleViewModel>(
    ArticleViewModel::class.java
) {
    override fun loadToolbar(
        inflater: LayoutInflater,
        appBarLayout: AppBarLayout
    ): ViewBinding = ToolbarArticleBinding.inflate(inflater, appBarLayout, false).also {
        it.textZoom.setOnClickListener {
            AppPreferences.incrementTextSize()
            // The size is read after incrementing, so the page gets the new value.
            webViewUIHolder?.webView?.loadUrl(
                "javascript:changeFontSize(${AppPreferences.textSize.fontSize})"
            )
        }
        it.back.back.apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
            visibility = View.VISIBLE
        }
        it.actionShare.setOnClickListener {
            // With no activity or no page url there is nothing to share, so sharing is skipped.
            // The shared link has its query removed, e.g. "a?x=1" becomes "a".
            ShareCompat.IntentBuilder.from(activity ?: return@setOnClickListener)
                .setType("text/plain")
                .setChooserTitle("Share Article")
                .setText((webViewUIHolder?.currentUrl ?: return@setOnClickListener).toUri().buildUpon().clearQuery().build().toString())
                .startChooser()
        }
    }
}
