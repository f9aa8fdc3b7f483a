package com.melvetro.main.ui.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.databinding.ActivityLaunchBinding
import com.melvetro.main.ui.login.LoginActivity
import com.melvetro.main.ui.main.MainActivity
import com.melvetro.main.utils.urls.UrlPath

/**
 * A link that waits until MainActivity loads it.
 */
object DeeplinkReference {
    var deeplink: Uri? = null
}

/**
 * The launcher: straight on to the main screen for a user who logged in or chose to be a guest,
 * else a choice of logging in or going on as a guest.
 */
class LaunchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppPreferences.canShowMainScreen) return openMain()

        (intent.getStringExtra("url")?.let { safeParseUri(UrlPath.cleanUrl(it)) } ?: intent.data)
            ?.let { DeeplinkReference.deeplink = it }
        val binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loginButton.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        binding.guestButton.setOnClickListener {
            AppPreferences.isGuest = true
            openMain()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from a successful login
        if (AppPreferences.canShowMainScreen) openMain()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            action = intent?.action
            data = intent?.data
            putExtra("url", intent?.getStringExtra("url"))
        })
        finish()
    }
}
