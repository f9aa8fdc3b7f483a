package com.melvetro.main

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.melvetro.main.ui.launch.LaunchActivity
import com.melvetro.main.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun guestStartReachesMainScreenWithFiveTabs() {
        val launch = Robolectric.buildActivity(
            LaunchActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup().get()
        launch.findViewById<android.view.View>(R.id.guest_button).performClick()
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleUntil { true }
        val menu = main.binding!!.navView.menu
        assertEquals(listOf("Home", "Social", "Groups", "Notifications", "Takes"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        val pager = main.myPager!!
        pager.holders.forEach { println(it.javaClass.simpleName + " view=" + it.view) }
    }
}
