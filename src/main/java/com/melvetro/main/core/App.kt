/*
 * Sets up the process-wide application object. onCreate first publishes itself through the
 * top-level app variable, which other code reads for a Context. It then counts started activities
 * and finally configures PusherManager. Because app is lateinit, reading it before onCreate runs
 * throws.
 */
package com.melvetro.main.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melvetro.main.network.PusherManager

lateinit var app: App

open class App : Application() {
    /**
     * Activities between onStart and onStop; above zero the app is in the foreground.
     */
    var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else in onCreate, so code run from here on can reach the
        // application, AppPreferences' prefs among it.
        app = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        PusherManager.config()
    }
}
