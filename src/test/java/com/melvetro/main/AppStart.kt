/*
 * Runs the app's start as a user would and prints what appears instead of asserting: the launch
 * screen's text, the guest path into the main screen, the URL each tab loaded, and a PNG
 * screenshot. The activity the guest button starts is built from that intent's class name and cast
 * to MainActivity, so the run fails if another activity is started. Native graphics mode and the
 * fixed screen qualifiers let the screenshot be drawn at a set size.
 */
package com.melvetro.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvetro.main.core.base.fragments.BaseWebViewFragment
import com.melvetro.main.ui.launch.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): Robolectric plays the device, the API stand-in plays the site. Not a
 * test; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    /**
     * Collects the text of every shown, non-blank TextView, depth first in child order; views of
     * any other kind add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() && view.isShown })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        println("API stand-in at ${TestServer.server.baseUrl}")
        val launchController = Robolectric.buildActivity(
            LaunchActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        val launch = launchController.get()
        println("Launch screen: ${texts(launch.window.decorView)}")
        println("Tapping \"Continue as guest\"")
        launch.findViewById<View>(R.id.guest_button).performClick()
        val next = shadowOf(launch).nextStartedActivity
        val main = Robolectric.buildActivity(
            Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next
        ).setup().get() as com.melvetro.main.ui.main.MainActivity
        idleUntil { true }
        println("Main screen: ${texts(main.window.decorView)}")
        main.myPager!!.holders.forEachIndexed { i, fragment ->
            val webView = (fragment as BaseWebViewFragment<*, *>).webViewUIHolder!!.webView
            println("Tab ${main.binding!!.navView.menu.getItem(i).title}: ${shadowOf(webView).lastLoadedUrl}")
        }
        val root = main.window.decorView
        // The bitmap takes the decor view's laid-out size, which must not be zero, or createBitmap
        // throws.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; the target directory has to exist, or
        // opening the stream fails.
        val file = File("target/main-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the main screen: $file")
    }
}
