/*
 * Shows the account screen: a header above the menu list from AccountLoggedInAdapter. The header
 * shows either the logged-in user's avatar, names and profile button, or a guest placeholder with
 * a login button. The header and a fresh adapter are rebuilt on every login event, so the menu
 * re-reads the login state each time. Menu rows act through the top-level helpers at the end.
 * Those helpers navigate using the fragment's activity and child manager, or log out, and do
 * nothing once the fragment has no activity.
 */
package com.melvetro.main.ui.account

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.R
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.base.fragments.BaseFragmentBinding
import com.melvetro.main.core.livedata.ActionLiveDataItem
import com.melvetro.main.databinding.FragmentAccountLoggedInBinding
import com.melvetro.main.ui.login.LoginActivity
import com.melvetro.main.utils.urls.BaseUrlPath
import com.melvetro.main.utils.urls.UrlPath
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

class AccountLoggedInFragment :
    BaseFragmentBinding<AccountLoggedInViewModel, FragmentAccountLoggedInBinding>(AccountLoggedInViewModel::class.java) {

    /**
     * Rebuilds the whole screen on any login event; the event's value itself is not used.
     */
    private val loginChanged = Observer<ActionLiveDataItem> {
        setAccountStatus()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAccountLoggedInBinding {
        val binding = FragmentAccountLoggedInBinding.inflate(inflater, container, false)
        // Created here because BaseUrlPath.defaultUrlOpener reads this manager each time a row
        // navigates.
        fragmentChildManagerInner = FragmentChildManagerInner(binding.bindingProvider())
        // The binding is passed in explicitly because this runs inside getBinding, before the new
        // binding has been returned.
        setAccountStatus(binding)
        binding.recyclerview.addOnScrollListener(binding.bindingScrollListener())

        // Tied to the view lifecycle, so the observer goes away when the view is destroyed and is
        // added again on the next inflation.
        AppPreferences.loginEvent.observe(viewLifecycleOwner, loginChanged)
        return binding
    }

    /**
     * With no argument, the no-argument getBinding() supplies the binding, and a null result makes
     * the call do nothing.
     */
    private fun setAccountStatus(binding: FragmentAccountLoggedInBinding? = getBinding()) {
        binding ?: return

        binding.recyclerview.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )

        // A new adapter is needed on each call because the adapter fixes its rows when it is
        // constructed.
        binding.recyclerview.adapter = AccountLoggedInAdapter(::onClick)
        binding.toolbarTitle.setText(getString(R.string.title_more))

        val login = AppPreferences.login
        if (login != null) {

            Glide.with(binding.profileImage.context).load(login.avatarLink).circleCrop()
                .into(binding.profileImage)
            binding.username.text = login.displayName
            binding.tagUsername.visibility = View.VISIBLE
            // Adds a leading @ only when it is missing: ann becomes @ann, and @ann stays as it is.
            binding.tagUsername.text =
                if (login.username?.startsWith("@") == true) login.username else "@${login.username}"

            binding.profileButton.visibility = View.VISIBLE
            // The login is read again on click, it may have changed since the list was built
            binding.profileButton.setOnClickListener {
                UrlPath.PROFILE.defaultUrlOpener(
                    Uri.parse(AppPreferences.login?.profileLink),
                    this
                )
            }
            binding.logInOrOutButton.visibility = View.GONE
            // Runs in the fragment's lifecycle scope, so the request is cancelled if the fragment
            // is destroyed first.
            lifecycleScope.launch {
                AppPreferences.updateNotificationCountFromServer()
            }

            binding.backButton.setOnClickListener {
                activity?.onBackPressed()
            }

        } else {
            binding.profileImage.setImageResource(R.drawable.small_logo)
            binding.username.text = getString(R.string.guest)
            binding.tagUsername.visibility = View.GONE
            binding.profileButton.visibility = View.GONE
            binding.logInOrOutButton.text = getString(R.string.log_in)
            binding.logInOrOutButton.visibility = View.VISIBLE
            binding.logInOrOutButton.setOnClickListener {

                context?.let {
                    startActivity(Intent(it, LoginActivity::class.java))
                }
            }
            binding.backButton.setOnClickListener {
                activity?.onBackPressed()
            }

        }

    }

    /**
     * Runs the row's action with this fragment as its receiver.
     */
    internal fun onClick(allViewItem: AllViewItem) {
        allViewItem.handleClicked.invoke(this)
    }
}

/**
 * Builds a row action that navigates to the path's own URL; the action receives the fragment when
 * the row is tapped.
 */
internal fun defaultUrlOpener(urlPath: UrlPath.SimpleUrlPath): (AccountLoggedInFragment) -> Unit = {
    (urlPath as BaseUrlPath).defaultUrlOpener(Uri.parse(urlPath.urlPath()), it)
}

internal fun BaseUrlPath.defaultUrlOpener(
    uri: Uri,
    accountLoggedInFragment: AccountLoggedInFragment,
) {
    // Does nothing when the fragment is no longer attached to an activity.
    val activity = accountLoggedInFragment.activity
    activity?.let {
        urlPathNavigation.navigateUrlPath(
            uri,
            it,
            accountLoggedInFragment.fragmentChildManagerInner
        )
    }
}

/**
 * Wraps the extension below as a row action for the adapter's logout row.
 */
internal fun logoutTrigger(): (AccountLoggedInFragment) -> Unit = {
    it.logoutTrigger()
}

internal fun AccountLoggedInFragment.logoutTrigger() {
    // Logs out only while the fragment is attached to an activity.
    activity?.let {
        AppPreferences.logOut()
    }
}
