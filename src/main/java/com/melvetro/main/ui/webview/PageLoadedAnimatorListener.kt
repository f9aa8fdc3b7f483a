package com.melvetro.main.ui.webview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.melvetro.main.databinding.BaseFragmentWebviewBinding

internal class PageLoadedAnimatorListener(
    private val holder: WebViewUIHolder,
    private val binding: BaseFragmentWebviewBinding,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        holder.baseFragmentWebviewBinding.progressBar.visibility = View.GONE
        // Pull-to-refresh is enabled only when the current page explicitly allows it; a missing
        // path or fragmentInfo disables it.
        binding.swipeContainer.isEnabled = holder.currentUrlPath?.fragmentInfo?.refreshable == true
    }
}
