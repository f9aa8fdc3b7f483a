/*
 * Builds the app's dialogs: bottom-anchored web view dialogs for search and password recovery, and
 * a full-screen account menu. createGenericDialog styles and sizes a plain Dialog.
 * createWebViewDialog places a WebViewUIHolder inside that dialog and tracks the last reported uri
 * and whether the dialog was canceled, so onDismiss receives both. FullScreenDialogFragment shows
 * an account header and a RecyclerView of AllViewItem rows, and rebuilds them whenever the login
 * event fires; a row click passes from the view holder to the fragment and then to the item's
 * handler. Most handlers load a url into the fragment's own web view through defaultUrlOpener,
 * which adds a bearer token only for the app's host, while two push a child fragment onto the
 * child back stack.
 */
package com.melvetro.main.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.melvetro.main.R
import com.melvetro.main.app_specific.AppFlavor
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.ProductFlavor
import com.melvetro.main.core.app
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.base.fragments.WebViewConfig
import com.melvetro.main.core.livedata.ActionLiveDataItem
import com.melvetro.main.core.livedata.EventLiveData
import com.melvetro.main.core.livedata.MutableEventLiveData
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.core.toPx
import com.melvetro.main.databinding.FragmentWebviewBinding
import com.melvetro.main.databinding.FullScreenDialogBoxBinding
import com.melvetro.main.databinding.ItemAccountRowBinding
import com.melvetro.main.ui.login.LoginActivity
import com.melvetro.main.ui.podcast.DownloadsPodcastFragment
import com.melvetro.main.ui.settings.SettingsFragment
import com.melvetro.main.ui.webview.WebViewUIHolder
import com.melvetro.main.utils.hideKeyboard
import com.melvetro.main.utils.urls.BaseUrlPath
import com.melvetro.main.utils.urls.UrlPath
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

object Dialogs {
    private val postMadeEventMutable = MutableEventLiveData<Boolean>()
    val postMadeEvent: EventLiveData<Boolean> = postMadeEventMutable

    data class WebViewDialog(
        val webViewConfig: WebViewConfig = WebViewConfig(),
        val onUrlChanged: (Dialog, WebView, Uri?) -> Boolean = { _, _, _ -> false },
        val onShown: (FragmentWebviewBinding) -> Unit = {},
        val onDismiss: (Boolean, Uri?) -> Unit = { _, _ -> }
    )

    fun createGenericDialog(
        context: Context,
        createBinding: (Dialog) -> ViewBinding
    ): Dialog {

        // The binding is created through the callback so it can capture the dialog being built;
        // only its root becomes the content view.
        return Dialog(context).also { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // requestWindowFeature has to run before setContentView, because a window feature
            // cannot be requested once content is set.
            dialog.setContentView(createBinding(dialog).root)

            dialog.window?.setBackgroundDrawableResource(
                R.drawable.rectangle_rounded_white_six
            )

            dialog.window?.setWindowAnimations(R.style.DialogAnimation)

            dialog.window?.setGravity(Gravity.BOTTOM)

            // Adjust the size of the dialog
            val widthPadding = 0.toPx() // Change this value based on your design
            // The window keeps the full screen width, since the width padding is 0, and gives up
            // twice this padding in height. For example, if 38.toPx() returns 100 on a 2000 px
            // tall screen, the dialog is 1800 px tall.
            val heightPadding = 38.toPx()

            // The sizes come from the application's resources, not from the dialog's context, so
            // they are the display metrics the app reports.
            val screenWidth = app.resources.displayMetrics.widthPixels
            val screenHeight = app.resources.displayMetrics.heightPixels

            val widthWithPadding = screenWidth - (2 * widthPadding)
            val heightWithPadding = screenHeight - (2 * heightPadding)

            // setLayout runs after the content is set, and it overrides the window's wrap-content
            // size so the height is fixed whatever the page inside needs.
            dialog.window?.setLayout(widthWithPadding, heightWithPadding)
        }
    }


    fun createWebViewDialog(
        context: Context,
        webViewDialog: WebViewDialog,
        loadNow: Boolean = false
    ): Dialog {
        // lastUri starts as the configured url, so onDismiss still gets a uri if the holder never
        // reports a change. Each change the holder reports then replaces it.
        var lastUri: Uri? = webViewDialog.webViewConfig.urlPath.safeParseUri()


        val binding = FragmentWebviewBinding.inflate(LayoutInflater.from(context))
        val dialogBinding = binding.webviewHolder
        // The binding is inflated once, before the dialog exists, so the lambda only hands back
        // that instance.
        val dialog =
            createGenericDialog(
                context
            ) { binding }

        val webViewUIHolder = WebViewUIHolder(
            dialogBinding,
            { webViewDialog.webViewConfig },
            { webView, uri ->
                lastUri = uri
                // The callback is given the dialog that was built above, so handlers such as
                // searchDialog's can dismiss it. The Boolean the handler returns goes back to
                // WebViewUIHolder.
                webViewDialog.onUrlChanged(dialog, webView, uri)
            },
            {}
        )

        // The show listener fires on every show. Without loadNow, configWebView therefore runs
        // again each time the same dialog is shown again, while onShown lets the caller touch the
        // binding after the window is visible.
        dialog.setOnShowListener {
            if (!loadNow) {
                webViewUIHolder.configWebView()
            }
            webViewDialog.onShown(binding)
        }

        // Dialog.cancel calls the cancel listener before dismissing, so this flag is already true
        // when the dismiss listener reads it. A plain dismiss leaves it false.
        var canceled = false

        dialog.setOnCancelListener {
            canceled = true
        }

        // The dismiss listener hides the keyboard only when the context is an Activity, then tears
        // down the holder, and only after that reports to the caller.
        dialog.setOnDismissListener {
            (context as? Activity)?.hideKeyboard()
            webViewUIHolder.destroy()
            webViewDialog.onDismiss(canceled, lastUri)
            // The flag is reset so that a later dismiss of the same dialog is not reported as a
            // cancel.
            canceled = false
        }

        // With loadNow the web view is configured once, at creation and before any show, instead
        // of in the show listener.
        if (loadNow) {
            webViewUIHolder.configWebView()
        }

        return dialog
    }


    fun searchDialog(
        context: Context,
        searchParam: UrlPath.APP_SEARCH.SearchParam,
        result: (String?) -> Unit
    ): Dialog {
        // firstShow is captured per dialog, so the focus request below happens on that dialog's
        // first show only.
        var firstShow = true
        // Any url change the holder reports ends the search: the uri string, or null, goes to
        // result and the dialog is dismissed at once.
        return createWebViewDialog(
            context = context,
            webViewDialog = WebViewDialog(
                webViewConfig = WebViewConfig(
                    UrlPath.APP_SEARCH.urlPath(
                        searchParam
                    )
                ),
                onUrlChanged = { dialog, _, uri ->
                    result(uri?.toString())
                    dialog.dismiss()
                    true
                },
                onShown = { shownBinding ->
                    // Focus the page only on the first showing
                    if (firstShow) {
                        firstShow = false
                        // Focus goes to the holder's root view, so the page can take keyboard
                        // input without a tap.
                        shownBinding.webviewHolder.root.requestFocus()
                    }
                }
            )
        )
    }

    fun forgotPasswordDialog(
        context: Context,
        result: (String?) -> Unit
    ): Dialog {
        var firstShow = true
        // This works like searchDialog, with a fixed forgot-password page and no search parameter.
        return createWebViewDialog(
            context = context,
            webViewDialog = WebViewDialog(
                webViewConfig = WebViewConfig(
                    UrlPath.FORGOTPASSWORD.urlPath()
                ),
                onUrlChanged = { dialog, _, uri ->
                    result(uri?.toString())
                    dialog.dismiss()
                    true
                },
                onShown = { shownBinding ->
                    // Focus the page only on the first showing
                    if (firstShow) {
                        firstShow = false
                        shownBinding.webviewHolder.root.requestFocus()
                    }
                }
            )
        )
    }

    /**
     * The returned lambda parses the path's url only when a row is clicked, and then defers to the
     * three-argument overload.
     */
    private fun defaultUrlOpener(urlPath: UrlPath.SimpleUrlPath): (FullScreenDialogFragment) -> Unit = {
        defaultUrlOpener(urlPath, Uri.parse(urlPath.urlPath()), it)
    }

    // Loads the url into the fragment's web view and shows it, sending the user's token only to the app's own host
    private fun defaultUrlOpener(urlPath: BaseUrlPath, uri: Uri, fragment: FullScreenDialogFragment) {
        // The headers depend only on the uri's host, so the same path opened on another host gets
        // no token.
        val headers: MutableMap<String, String> = authHeadersFor(uri)
        fragment._binding?.toolbarTitle?.text = urlPath.title(uri)
        // webView is lateinit, so this may only run after the fragment's onCreateView has assigned
        // it.
        fragment.webView.loadUrl(uri.toString(), headers)
        fragment._binding?.webView?.isVisible = true
    }

    private fun authHeadersFor(uri: Uri): MutableMap<String, String> {
        val headers: MutableMap<String, String> = mutableMapOf()
        // The app's host is taken from the settings url. A uri counts as the app's own only when
        // its host equals that host, ignoring case: a subdomain does not match, and a uri with no
        // host never matches.
        val appHost = Uri.parse(UrlPath.SETTINGS.urlPath()).host
        if (appHost != null && uri.host.equals(appHost, ignoreCase = true)) {
            // The token is read from AppPreferences at call time, so a later login or logout
            // changes what the next load sends.
            headers["Authorization"] = "Bearer ${AppPreferences.login?.token}"
        }
        return headers
    }

    private fun logoutTrigger(): (FullScreenDialogFragment) -> Unit = { logoutTrigger(it) }

    /**
     * The logout happens only while the fragment is attached to an activity. A detached fragment's
     * click does nothing.
     */
    private fun logoutTrigger(fragment: FullScreenDialogFragment) {
        if (fragment.activity != null) {
            AppPreferences.logOut()
        }
    }

    /**
     * The view binding is public because the Dialogs helpers and the item handlers reach into the
     * fragment's views.
     */
    class FullScreenDialogFragment : DialogFragment() {
        var _binding: FullScreenDialogBoxBinding? = null
        /**
         * Accessing binding before onCreateView, or once _binding is null again, throws instead of
         * returning null.
         */
        private val binding get() = checkNotNull(_binding)
        lateinit var webView: WebView

        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            _binding = FullScreenDialogBoxBinding.inflate(inflater, container, false)

            setAccountStatus(_binding)
            // setAccountStatus runs before webView is assigned. This is allowed because the
            // back-button listener it installs reads webView only when clicked.
            webView = binding.webView

            webView.settings.javaScriptEnabled = true


            // Every navigation inside the page is taken over: the client reloads the url itself
            // with headers recomputed for its host and returns true, so the WebView never loads it
            // on its own.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null) {
                        val headers: MutableMap<String, String> = authHeadersFor(Uri.parse(url))
                        view?.loadUrl(url, headers)
                    }
                    return true
                }
            }

            // The observer is tied to the view lifecycle, so it stops when the view is destroyed
            // and is added again with each new view.
            AppPreferences.loginEvent.observe(viewLifecycleOwner, loginChanged)

            // System back reaches the dialog, not the activity: it pops a child screen first, then
            // does what the back arrow does.
            val dispatcher = (requireDialog() as ComponentDialog).onBackPressedDispatcher
            // The cast requires the fragment's dialog to be a ComponentDialog. The callback stays
            // enabled, so the activity never sees back while this dialog is showing.
            dispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back works in layers: first a pushed child fragment, then the visible web
                    // page, handled by the back button's listener, and only then the dialog
                    // itself.
                    if (childFragmentManager.backStackEntryCount > 0) childFragmentManager.popBackStack()
                    else binding.backButton.performClick()
                }
            })


            return binding.root
        }

        var fragmentChildManagerInner: BaseFragment.FragmentChildManagerInner? = null

        /**
         * Each login event rebuilds the whole header and adapter, because the item list depends on
         * the login state at the moment the adapter is built.
         */
        private val loginChanged = Observer<ActionLiveDataItem> { setAccountStatus() }


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // DialogFragment applies setStyle only when it is called before the dialog is created,
            // which is why it sits in onCreate.
            setStyle(
                DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_DeviceDefault_Light_NoActionBar
            )
        }

        @SuppressLint("SetTextI18n")
        private fun setAccountStatus(
            binding: FullScreenDialogBoxBinding? = this.binding,
        ) {
            // An explicit null argument returns early. The default argument, however, already
            // throws when no view exists.
            binding ?: return

            binding.recyclerview.layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.VERTICAL,
                    false
                )
            // A new adapter is installed each time, and its init re-reads the login, flavor and
            // admin flag to decide which rows exist.
            binding.recyclerview.adapter = AccountLoggedInAdapter(::onClick)

            binding.toolbarTitle.text = getString(R.string.title_more)

            val login = AppPreferences.login
            if (login != null) {
                // Glide is bound to the image view's context, so the request follows that view's
                // lifecycle.
                Glide.with(binding.profileImage.context)
                    .load(login.avatarLink)
                    .circleCrop()
                    .into(binding.profileImage)
                binding.username.text = login.displayName
                binding.tagUsername.isVisible = true

                // The handle always shows a single leading @. For example, ana becomes @ana, and
                // @ana stays as it is.
                val username =
                    if (login.username?.startsWith("@") == true) login.username else "@${login.username}"
                binding.tagUsername.text = username
                binding.profileButton.isVisible = true
                binding.profileButton.setOnClickListener {
                    // The profile link is read again when the button is clicked, not when the
                    // listener is set, so it reflects the login current at that moment.
                    val result = AppPreferences.login?.profileLink
                    defaultUrlOpener(
                        UrlPath.PROFILE,
                        Uri.parse(result),
                        this
                    )
                }

                binding.logInOrOutButton.isVisible = false
                // The notification refresh runs in the fragment's own lifecycleScope, so it is
                // cancelled when the fragment is destroyed.
                lifecycleScope.launch {
                    AppPreferences.updateNotificationCountFromServer()
                }
            } else {
                binding.profileImage.setImageResource(R.drawable.small_logo)
                binding.username.text = getString(R.string.guest)
                binding.tagUsername.isGone = true
                binding.profileButton.isGone = true
                binding.logInOrOutButton.text = getString(R.string.log_in)
                binding.logInOrOutButton.isVisible = true
                // The guest branch sets every view that the logged-in branch changes, so a logout
                // refresh leaves no stale profile data behind.
                binding.logInOrOutButton.setOnClickListener {
                    // A click after the fragment has detached has no context and is ignored.
                    val context = this.context ?: return@setOnClickListener
                    startActivity(Intent(context, LoginActivity::class.java))
                }
            }

            binding.backButton.setOnClickListener {
                // While a page is showing, the back arrow blanks and hides the web view so it
                // stops showing the old page, and it restores the menu title. Otherwise the arrow
                // closes the dialog.
                if (webView.isVisible) {
                    webView.loadUrl("about:blank")
                    webView.isVisible = false
                    binding.toolbarTitle.text = "More"
                } else {
                    dismiss()
                }
            }
        }

        private fun onClick(allViewItem: AllViewItem) {
            // The click route is: view holder, then item.onClick (this method, passed to the
            // adapter), then the item's handler, which receives this fragment.
            allViewItem.handleClicked(this)
        }
    }

    /**
     * onClick is the same for every row and comes from the adapter; handleClicked is the action
     * specific to each row.
     */
    private class AllViewItem(
        val imageId: Int,
        val titleRes: Int,
        val onClick: (AllViewItem) -> Unit,
        val handleClicked: (FullScreenDialogFragment) -> Unit
    )

    /**
     * Add click options to the account logged in dialog
     */
    private class AccountLoggedInAdapter(val onClick: (AllViewItem) -> Unit) :
        RecyclerView.Adapter<AccountLoggedInViewHolder>() {

        private val allFlavors = ProductFlavor.values().toSet()

        /**
         * Only AUTH is checked when filtering. Every other state makes a row visible to both
         * guests and logged-in users.
         */
        private enum class LoggedInState {
            AUTH, GUEST, GUEST_OR_AUTH, NONE

        }

        /**
         * The method returns null to drop a row. listOfNotNull then removes it, so the adapter
         * positions cover only the rows actually shown.
         */
        private fun allViewItem(
            imageId: Int,
            titleRes: Int,
            loggedInState: LoggedInState = LoggedInState.AUTH,
            flavors: Set<ProductFlavor> = allFlavors,
            handleClicked: (FullScreenDialogFragment) -> Unit
        ): AllViewItem? {

            val loggedIn = AppPreferences.login != null
            return when {
                loggedInState == LoggedInState.AUTH && !loggedIn -> null
                // A row is dropped when the build's current flavor is not in its set. Rows that
                // keep the default set of all flavors appear in every flavor.
                flavors.none { it == AppFlavor.productFlavor } -> null
                else -> AllViewItem(
                    imageId,
                    titleRes,
                    onClick,
                    handleClicked
                )
            }
        }

        private val items: List<AllViewItem>

        private fun asSet(productFlavor: ProductFlavor): Set<ProductFlavor> {
            return setOf(productFlavor)
        }

        init {

            // As an example, for a guest on NTB the search row is dropped (BEE only), quick links
            // are dropped (AUTH is required), while shop, terms, privacy and badges remain.
            items =
                listOfNotNull(
                    allViewItem(
                        R.drawable.ic_search,
                        R.string.search,
                        LoggedInState.GUEST_OR_AUTH,
                        setOf(ProductFlavor.BEE)
                    ) {
                        // it is the fragment passed to the handler; a detached fragment has no
                        // context, and then the search is skipped.
                        val context = it.context ?: return@allViewItem
                        searchDialog(context, UrlPath.APP_SEARCH.SearchParam.ARTICLES) { result ->
                            result ?: return@searchDialog
                            // A result is opened only when fromUrlString maps it to a known path;
                            // any other url, or a null result, is ignored.
                            val urlPath = UrlPath.fromUrlString(result) ?: return@searchDialog
                            defaultUrlOpener(urlPath, Uri.parse(result), it)
                        }.show()
                    },
                    allViewItem(
                        R.drawable.ic_bolt,
                        R.string.quick_links,
                        handleClicked = defaultUrlOpener(UrlPath.QUICK_LINKS)
                    ),
                    allViewItem(
                        R.drawable.ic_user_gear,
                        R.string.profile_settings,
                        handleClicked = defaultUrlOpener(UrlPath.SETTINGS)
                    ),

                    allViewItem(
                        R.drawable.ic_podcast,
                        R.string.podcasts,
                        flavors = asSet(ProductFlavor.NTB),
                        handleClicked = defaultUrlOpener(UrlPath.PODCASTS)

                    ),

                    allViewItem(
                        R.drawable.ic_cloud_download,
                        R.string.downloads,
                    ) {
                        val fragment = DownloadsPodcastFragment()

                        // replace with addToBackStack lets the fragment's back callback pop this
                        // screen before it closes anything else.
                        it.childFragmentManager.beginTransaction()
                            .replace(R.id.child_fragment, fragment)
                            .addToBackStack(null)
                            .commit()

                        // The child container is made visible by this handler; the layout does not
                        // show it on its own.
                        it._binding?.childFragment?.isVisible = true
                    },


                    allViewItem(
                        R.drawable.ic_user_plus,
                        R.string.invite_guests,
                        flavors = setOf(ProductFlavor.NTB),
                        handleClicked = defaultUrlOpener(UrlPath.INVITE)
                    ),
                    allViewItem(
                        R.drawable.ic_cart_shopping,
                        R.string.shop,
                        LoggedInState.GUEST_OR_AUTH,
                        handleClicked = defaultUrlOpener(UrlPath.SHOP)
                    ),

                    allViewItem(
                        R.drawable.ic_user_group,
                        R.string.friends,
                        flavors = setOf(ProductFlavor.NTB),
                        handleClicked = defaultUrlOpener(UrlPath.FRIENDS)
                    ),


                    allViewItem(
                        R.drawable.bookmark,
                        R.string.saved_posts,
                        flavors = setOf(ProductFlavor.NTB),
                        handleClicked = defaultUrlOpener(UrlPath.PINS)
                    ),
                    allViewItem(
                        R.drawable.newspaper,
                        R.string.saved_articles,
                        handleClicked = defaultUrlOpener(UrlPath.FAVORITES)
                    ),
                    allViewItem(
                        R.drawable.ic_inbox_in,
                        R.string.saved_headlines,
                        flavors = setOf(ProductFlavor.BEE),
                        handleClicked = defaultUrlOpener(UrlPath.SAVED_HEADLINES)
                    ),
                    allViewItem(
                        R.drawable.ic_clock_rotate_left,
                        R.string.my_activity,
                        handleClicked = defaultUrlOpener(UrlPath.MY_ACTIVITY)
                    ),

                    allViewItem(
                        R.drawable.ic_mobile,
                        R.string.app_settings
                    ) {
                        // This is the same child-screen pattern as Downloads, with the settings
                        // screen instead.
                        val fragment = SettingsFragment()

                        it.childFragmentManager.beginTransaction()
                            .replace(R.id.child_fragment, fragment)
                            .addToBackStack(null)
                            .commit()

                        it._binding?.childFragment?.isVisible = true
                    },


                    allViewItem(
                        R.drawable.ic_scroll,
                        R.string.terms,
                        LoggedInState.GUEST_OR_AUTH,
                        handleClicked = defaultUrlOpener(UrlPath.TERMS)
                    ),

                    allViewItem(
                        R.drawable.ic_user_secret,
                        R.string.privacy,
                        LoggedInState.GUEST_OR_AUTH,
                        handleClicked = defaultUrlOpener(UrlPath.PRIVACY)
                    ),

                    allViewItem(
                        R.drawable.ic_badge,
                        R.string.badges,
                        LoggedInState.GUEST_OR_AUTH,
                        handleClicked = defaultUrlOpener(UrlPath.BADGES)
                    )
                ) +
                        if (AppPreferences.userInfo?.isAdmin == true) {
                            // The admin flag is read once, when the adapter is built. The admin
                            // rows keep the default AUTH state, so a guest never sees them.
                            listOfNotNull(
                                allViewItem(
                                    R.drawable.ic_user_group,
                                    R.string.stats,
                                    handleClicked = defaultUrlOpener(UrlPath.ADMIN_STATS)
                                ),
                                allViewItem(
                                    R.drawable.ic_user_group,
                                    R.string.flagged_content,
                                    handleClicked = defaultUrlOpener(UrlPath.ADMIN_FLAGGED_CONTENT)
                                ),
                                allViewItem(
                                    R.drawable.ic_user_group,
                                    R.string.authors,
                                    handleClicked = defaultUrlOpener(UrlPath.ADMIN_AUTHORS)
                                ),
                                allViewItem(
                                    R.drawable.ic_user_group,
                                    R.string.users,
                                    handleClicked = defaultUrlOpener(UrlPath.ADMIN_USERS)
                                ),
                                allViewItem(
                                    R.drawable.ic_user_group,
                                    R.string.billing,
                                    handleClicked = defaultUrlOpener(UrlPath.ADMIN_BILLING)
                                ),
                            )
                        } else {
                            // An empty list keeps the concatenation valid, so Log out ends up last
                            // in either case.
                            emptyList()
                        } +
                        listOfNotNull(
                            allViewItem(
                                R.drawable.ic_inbox_in,
                                R.string.log_out,
                                LoggedInState.AUTH,
                                handleClicked = logoutTrigger()
                            )
                        )
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        override fun onBindViewHolder(holder: AccountLoggedInViewHolder, position: Int) {
            // Positions index straight into the filtered list, so the count and the positions
            // always agree.
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AccountLoggedInViewHolder {
            return AccountLoggedInViewHolder(
                ItemAccountRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

    }

    private class AccountLoggedInViewHolder(val itemAccountRowBinding: ItemAccountRowBinding) :
        RecyclerView.ViewHolder(
            itemAccountRowBinding.root
        ) {
        fun bind(
            allViewItem: AllViewItem
        ) {
            // The title is resolved through the app, not the item view's context.
            itemAccountRowBinding.title.text = app.getString(allViewItem.titleRes)
            itemAccountRowBinding.image.setImageResource(allViewItem.imageId)
            // A new listener is set on every bind, so a recycled row always calls the item it
            // currently shows.
            itemAccountRowBinding.root.setOnClickListener {
                allViewItem.onClick(allViewItem)
            }
        }
    }

}
