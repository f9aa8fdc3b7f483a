package com.melvetro.main.ui.util

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/**
 * The activity behind a view's context, through any theme or dialog wrappers.
 */
fun getActivity(view: View): Activity? {
    var context = view.context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

@JvmName("getActivityOfView")
fun View.getActivity(): Activity? = getActivity(this)
