/*
 * Signs a user in from an email and password form and closes once the login is stored. The login
 * call and the user-info call both run on the IO dispatcher, and the result is written to
 * AppPreferences before PusherManager is configured and the activity finishes. The button stays
 * disabled while a request is in flight and is turned back on whatever the outcome. Failures and
 * empty fields both show their text in the same message view.
 */
package com.melvetro.main.ui.login

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.melvetro.main.R
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.databinding.ActivityLoginBinding
import com.melvetro.main.network.NetworkRepo
import com.melvetro.main.network.PusherManager
import com.melvetro.main.ui.dialog.Dialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.forgotPassword.setOnClickListener { Dialogs.forgotPasswordDialog(this) {}.show() }
        binding.loginButton.setOnClickListener { logIn() }
    }

    private fun logIn() {
        val email = binding.email.text.toString().trim()
        val password = binding.password.text.toString()
        // A trimmed email of only spaces counts as empty, but the password is not trimmed, so a
        // password of only spaces passes this check.
        if (email.isEmpty() || password.isEmpty()) return showMessage(getString(R.string.fields_required))
        // Disabling here stops a second tap from starting a parallel login while this one runs.
        binding.loginButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { NetworkRepo.networkApi.login(email, password) }
                // The user's info (admin rows) is in place before the login event rebuilds the menus.
                AppPreferences.userInfo = runCatching {
                    // runCatching turns a failed user-info call into null, so it never fails the
                    // login itself.
                    withContext(Dispatchers.IO) { NetworkRepo.networkApi.userInfo("Bearer ${response.token}") }
                }.getOrNull()
                // expiresIn is taken as seconds, so an expiresIn of 3600 sets the expiry 3,600,000
                // ms after now.
                AppPreferences.login = response.user.copy(
                    token = response.token,
                    expiresAt = System.currentTimeMillis() + response.expiresIn * 1000
                )
                PusherManager.config()
                finish()
            } catch (e: Exception) {
                Log.w("LoginActivity", "login failed: ${e.message}")
                showMessage(getString(R.string.login_failed))
            } finally {
                // Runs after success as well as failure, so the button is usable again if the
                // activity is still shown.
                binding.loginButton.isEnabled = true
            }
        }
    }

    private fun showMessage(text: String) {
        binding.message.text = text
        binding.message.visibility = View.VISIBLE
    }
}
