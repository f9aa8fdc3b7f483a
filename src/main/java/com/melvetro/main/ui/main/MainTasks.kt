package com.melvetro.main.ui.main

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.firebase.messaging.RemoteMessage
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.app
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.BaseWebViewFragment
import com.melvetro.main.core.timestampToMSS
import com.melvetro.main.databinding.ActivityMainBinding
import com.melvetro.main.media.Timeline
import com.melvetro.main.network.NetworkRepo
import com.melvetro.main.ui.launch.LaunchActivity
import com.melvetro.main.utils.urls.UrlPath
import com.pusher.pushnotifications.PushNotificationReceivedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Refreshes what the main screen shows from the server: the unread count, and the user's info
 * when logged in.
 */
suspend fun startupTask() {
    AppPreferences.updateNotificationCountFromServer()
    val token = AppPreferences.login?.token ?: return
    try {
        AppPreferences.userInfo = withContext(Dispatchers.IO) { NetworkRepo.networkApi.userInfo("Bearer $token") }
    } catch (e: Exception) {
        Log.w("startupTask", "user info failed: ${e.message}")
    }
}

/**
 * Takes the current tab back to its root page.
 */
suspend fun navigationTask(activity: MainActivity) {
    val fragment = activity.myPager?.currentFragment ?: return
    if (fragment.isAdded) fragment.childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    // A page loaded into the tab's own web view, such as a search result, gives way to the tab's url.
    (fragment as? BaseWebViewFragment<*, *>)?.run { if (webViewUIHolder?.currentUrl != config.urlPath) loadUrl(config.urlPath) }
}

/**
 * An expired login: log out and start again from the launch screen.
 */
suspend fun resumeTask() = withContext(Dispatchers.Main) {
    AppPreferences.logOut()
    app.startActivity(
        Intent(app, LaunchActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
}

/**
 * A push that arrives while the app is shown refreshes the unread count.
 */
fun pushMessageListener() = object : PushNotificationReceivedListener {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        CoroutineScope(Dispatchers.Main).launch { AppPreferences.updateNotificationCountFromServer() }
    }
}

/**
 * True while the soft keyboard is open over the main screen.
 */
val ActivityMainBinding.keyboardState: LiveData<Boolean>
    get() = MutableLiveData(false).also { state ->
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            state.value = insets.isVisible(WindowInsetsCompat.Type.ime())
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }

fun keyboardObserver(binding: ActivityMainBinding) = Observer<Boolean> { open ->
    binding.navView.isVisible = !open
}

fun isAppForegrounded() = app.startedActivities > 0

/**
 * Downloads the image at url into the pictures folder through the system's download service.
 */
fun saveImage(context: Context, url: String, activity: Activity) {
    val uri = Uri.parse(url)
    val name = uri.lastPathSegment ?: "image"
    val request = DownloadManager.Request(uri)
        .setTitle(name)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, name)
    (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    Toast.makeText(activity, "Downloading $name", Toast.LENGTH_SHORT).show()
}

/**
 * Hands uri to the tab fragment once it is resumed, then stops observing.
 */
fun loadUrlObserver(uri: Uri, pager: MainActivity.MyPager, fragment: BaseFragment): LifecycleObserver =
    object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            fragment.lifecycle.removeObserver(this)
            if (pager.currentFragment === fragment) UrlPath.navigate(uri.toString(), fragment)
        }
    }

/**
 * Clears isAddingFragment once a slide of length milliseconds has run.
 */
fun addFragmentAction(length: Long, activity: MainActivity): () -> Unit = {
    Thread.sleep(length)
    activity.runOnUiThread { activity.isAddingFragment = false }
}

fun <T : Any> LiveData<T>.observeNotNull(onValue: (T) -> Unit) = observeForever { if (it != null) onValue(it) }

fun timelineCallback(binding: ActivityMainBinding): (Timeline) -> Unit = {
    binding.topBarPosition.text = timestampToMSS(it.position)
    binding.topBarDuration.text = timestampToMSS(it.duration)
}
