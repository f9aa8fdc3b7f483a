/*
 * Hosts the main screen: a bottom navigation bar over a ViewPager whose menu items, pages and
 * fragment instances are all built from AppFlavor.fragmentHolders in the same order, so one
 * position indexes all three. Tapping the bar moves the pager through handleNavigationItem, and a
 * swipe checks the matching menu item from MyPager's page listener, which also records the history
 * that back presses walk. Urls from intents or DeeplinkReference are routed to a tab only while
 * resumed, then cleared. A mini player bar mirrors the media session, and screens pushed with
 * addFragment sit above the pager and are popped first on back.
 */
package com.melvetro.main.ui.main

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.ContextMenu
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView

import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.viewpager.widget.ViewPager

import com.melvetro.main.R
import com.melvetro.main.app_specific.AppFlavor
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.ProductFlavor
import com.melvetro.main.core.base.BaseViewModelActivity
import com.melvetro.main.core.base.fragments.BaseFragment
import com.melvetro.main.core.safeParseUri
import com.melvetro.main.core.thread
import com.melvetro.main.core.timestampToMSS
import com.melvetro.main.databinding.ActivityMainBinding
import com.melvetro.main.databinding.CustomBadgeLayoutBinding
import com.melvetro.main.databinding.CustomTakesBadgeLayoutBinding
import com.melvetro.main.media.MediaSessionConnection
import com.melvetro.main.media.NowPlayingFragmentViewModel
import com.melvetro.main.media.serviceInstance
import com.melvetro.main.models.PodcastIds
import com.melvetro.main.ui.dialog.Dialogs
import com.melvetro.main.ui.home.ListenPodcastFragment
import com.melvetro.main.ui.launch.DeeplinkReference
import com.melvetro.main.ui.launch.LaunchActivity
import com.melvetro.main.utils.urls.UrlPath
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import com.pusher.pushnotifications.PushNotifications

import kotlin.math.abs
import kotlin.reflect.full.createInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseViewModelActivity<MainActivityViewModel>(MainActivityViewModel::class.java) {

    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item -> handleNavigationItem(item) }
    /**
     * Set in onCreate once the layout is inflated; the badge getters, loadUrl and the pager code
     * treat null as "layout not ready" and do nothing.
     */
    var binding: ActivityMainBinding? = null
    /**
     * Read only by onCreateContextMenu to find out what was long-pressed; it is never assigned in
     * this class.
     */
    var webView: WebView? = null

    /**
     * Reads the session's current value and force-casts it to MediaMetadataCompat, so it is read
     * only when the mini player bar is clicked.
     */
    val nowPlaying get() = MediaSessionConnection.nowPlaying.value as MediaMetadataCompat
    var myPager: MyPager? = null

    /**
     * Gives the pager's adapter only when it is this activity's MyPager, otherwise null.
     */
    fun ViewPager.getMyPager(): MyPager? = adapter as? MyPager

    /**
     * Lazily inflates the badge layout into the fourth bottom-nav item (child index 3) and caches
     * it, so later reads return the same binding. While the binding, nav view or item view is
     * missing it returns null and tries again on the next read.
     */
    var notificationsBadge: CustomBadgeLayoutBinding? = null
        get() {
            if (field != null) return field

            binding?.let { viewBinding ->
                viewBinding.navView?.let { navView ->
                    navView.getChildAt(0)?.let { parentView ->
                        (parentView as? BottomNavigationMenuView)?.let { bottomNavigationMenuView ->
                            bottomNavigationMenuView.getChildAt(3)?.let { navBar ->
                                (navBar as? BottomNavigationItemView)?.let { itemView ->
                                    field = CustomBadgeLayoutBinding.inflate(
                                        LayoutInflater.from(this),
                                        itemView,
                                        true
                                    )
                                    return field
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

    /**
     * The count comes from AppPreferences.newNotificationCount; the badge view is shown only for a
     * count above zero and its text always shows the count, so an old count of 2 and a new one of
     * 3 on a foregrounded app gives a long-press vibration and "3".
     */
    fun CustomBadgeLayoutBinding.updateBadge() {
        val value = AppPreferences.newNotificationCount
        val hasNotifications: Boolean = (value > 0)
        if (hasNotifications) {
            // Haptic feedback when the count has grown while in the foreground
            if (notificationsBadge.text.toString().toInt() < AppPreferences.newNotificationCount && isAppForegrounded()) {
                window.decorView.rootView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }
        notificationsBadge.visibility = if (value > 0) View.VISIBLE else View.GONE
        notificationsBadge.text = AppPreferences.newNotificationCount.toString()
    }

    /**
     * Same lazy inflate-and-cache pattern as notificationsBadge, but attached to the fifth
     * bottom-nav item (child index 4).
     */
    var takesBadge: CustomTakesBadgeLayoutBinding? = null
        get() {
            if (field != null) return field

            binding?.let { viewBinding ->
                viewBinding.navView?.let { navView ->
                    navView.getChildAt(0)?.let { parentView ->
                        (parentView as? BottomNavigationMenuView)?.let { bottomNavigationMenuView ->
                            bottomNavigationMenuView.getChildAt(4)?.let { navBar ->
                                (navBar as? BottomNavigationItemView)?.let { itemView ->
                                    field = CustomTakesBadgeLayoutBinding.inflate(
                                        LayoutInflater.from(this),
                                        itemView,
                                        true
                                    )
                                    return field
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

    /**
     * Shown only when AppPreferences.showTakes is set and the flavor is NTB; onPageSelected clears
     * showTakes when the Takes page opens.
     */
    fun CustomTakesBadgeLayoutBinding.updateBadge() {
        takesBadge.visibility =
            if (AppPreferences.showTakes && AppFlavor.productFlavor == ProductFlavor.NTB) View.VISIBLE else View.GONE
    }


    /**
     * Tapping the tab already shown runs navigationTask on the main thread instead of switching.
     * Any other tap finds the holder with the tapped navId and moves the pager there, which in
     * turn fires MyPager's onPageSelected. Always returns true so the bar shows the tapped item as
     * selected.
     */
    private fun handleNavigationItem(item: MenuItem): Boolean {
        binding?.let { viewBinding ->
            viewBinding.viewpager?.let { viewPager ->
                val tab = viewPager.currentItem
                val holder = AppFlavor.fragmentHolders[tab]
                // Stay at same position
                if (item.itemId == holder.navId) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        navigationTask(this@MainActivity)
                    }
                    // Move to tab
                } else if (binding != null) {
                    val i = AppFlavor.fragmentHolders.indexOfFirst { e -> e.navId == item.itemId }
                    binding?.viewpager?.setCurrentItem(i)
                }
            }
        }
        return true
    }

    /**
     * Offers a save entry only when the long-pressed WebView target is an image or an image inside
     * a link, and only when the view's context is this activity.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        val activity = (v?.context as? MainActivity) ?: return

        val result = webView?.hitTestResult
        if (result?.type !in listOf(WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) return

        menu.setHeaderTitle("Download Image From Below")

        // The hit result is captured when the menu is built, so its extra holds the image url; an
        // invalid url does nothing. The listener returns false, leaving the menu's default
        // handling in place.
        menu.add(0, 1, 0, "Save - Download Image").setOnMenuItemClickListener {
            val extra = result?.extra ?: return@setOnMenuItemClickListener false
            if (URLUtil.isValidUrl(extra)) {
                lifecycleScope.launch(Dispatchers.Main) {
                    saveImage(activity,extra,activity)
                }
            }
            false
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Delivered while not resumed, so loadUrl drops it: kept for the check on the next resume.
        setIntent(intent)
        checkIntent(intent)
    }

    /**
     * super gets a fresh empty bundle instead of outState, so nothing the base classes write,
     * including fragment state, reaches the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(bundleOf())
    }
    /**
     * Same as the one-argument overload: both bundles handed to super are new and empty.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(bundleOf(), PersistableBundle())
    }

    /**
     * The steps keep this order: the gate may finish the activity first, the binding must exist
     * before the badges, pager and bottom sheet are set up, and the resume observer is added last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Forwards action, data and the url extra to LaunchActivity; the rest of onCreate does not
        // run on the finishing activity.
        if (!AppPreferences.canShowMainScreen) {
            startActivity(Intent(this, LaunchActivity::class.java).apply {
                action = intent?.action
                data = intent?.data
                putExtra("url", intent?.getStringExtra("url"))
            })
            finish()
            return
        }

        // Foreground push messages get pushMessageListener only for a logged-in user whose session
        // is still valid.
        if (AppPreferences.stillValid && AppPreferences.login != null) {
            PushNotifications.setOnMessageReceivedListenerForVisibleActivity(
                this,
                pushMessageListener()
            )
        }


        volumeControlStream = AudioManager.STREAM_MUSIC //Set volume to music level
        ActivityMainBinding.inflate(layoutInflater).apply {
            this@MainActivity.binding = this
            setContentView(root)

            //Build the bottom nav
            AppFlavor.fragmentHolders.forEach {
                // Menu items are added in holder order, so menu index i matches pager position i;
                // onPageSelected relies on this through getItem(position).
                navView.menu.add(0, it.navId, 0, getString(it.titleId))
                    .setIcon(it.imageId)
            }

            //Prevent reloads: every tab stays alive
            viewpager.offscreenPageLimit = AppFlavor.fragmentHolders.size - 1

            //Viewpager Setup
            val pager = MyPager(supportFragmentManager, viewpager)
            // The view pager gets its adapter before the pager field is set, so myPager is
            // non-null only once paging works.
            viewpager.adapter = pager
            myPager = pager

            // Observe post made events to reload/refresh
            fun editPostClosed() {
                // A post made or edited reruns startupTask, but only when the view model reports
                // the network as enabled.
                if (viewModel.networkEnabled.value == true) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        startupTask()
                    }
                }
            }

            // Only a true value from postMadeEvent triggers the refresh; false is ignored.
            Dialogs.postMadeEvent.observe(this@MainActivity, Observer { success ->
                if (success) editPostClosed()
            })

            // Startup task
            lifecycleScope.launch(Dispatchers.Main) {
                // Runs once per creation on the main thread, bound to this activity's lifecycle
                // scope.
                startupTask()
            }

            // Refresh the notifications badge when its count changes
            AppPreferences.prefChanged.observe(this@MainActivity, Observer { str ->
                if (str == "newNotificationCount") notificationsBadge?.updateBadge()
            })

            // Update notifications
            notificationsBadge?.updateBadge()
            // Both badges are first drawn here, so they show stored values before any preference
            // change arrives.
            takesBadge?.updateBadge()

            // Setup navigation
            navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

            // Setup mediaplayer
            setBottomSheet(this)

            // keyboardState is watched for the whole activity lifetime with an observer built from
            // this binding.
            keyboardState.observe(this@MainActivity, keyboardObserver(this))
        }

        // ON_RESUME is dispatched after onResume has run, so the lifecycle is RESUMED and loadUrl
        // passes its first check; onNewIntent's setIntent makes this read the newest intent.
        lifecycle.addObserver( object: LifecycleObserver{
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                // Url handling is done onResume
                checkIntent(intent)
            }
        })
        // Runs on every creation, so each new instance counts as one app open.
        checkForAppReview()
    }

    override fun onResume() {
        super.onResume()

        // resumeTask runs off the main thread only for a signed-in user whose session is no longer
        // valid; guests skip it.
        if (!AppPreferences.stillValid && !AppPreferences.isGuest) {
            lifecycleScope.launch(Dispatchers.IO) {
                resumeTask()
            }
        }
    }

    /**
     * Sources are tried in order: a pending DeeplinkReference, then the cleaned "url" extra, then
     * the data of an ACTION_VIEW intent. A null result still reaches loadUrl, which then just
     * clears the intent.
     */
    private fun checkIntent(intent: Intent?) {
        if (intent == null) return

        val uri = DeeplinkReference.deeplink ?: intent
            .getStringExtra("url")
            ?.let { UrlPath.cleanUrl(it) }
            ?.let { safeParseUri(it) }
            ?: if (intent.action == Intent.ACTION_VIEW) intent.data else null

        loadUrl(uri)
    }

    /**
     * Returns early when not resumed, not inflated or without a pager, so callers may call it at
     * any time; unparsed urls also return early, without clearing the intent.
     */
    fun loadUrl(uri: Uri?) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val binding = binding ?: return
        if (uri == null) return cleanIntent()

        // Root page
        val pager = myPager ?: return

        val urlPath = UrlPath.fromUrlString(uri.toString()) ?: return

        // Select bottom nav for path
        if (binding.navView.selectedItemId != urlPath.preferedParent.navId) {
            // Setting selectedItemId goes through the selection listener, so the pager moves to
            // the url's preferred tab before the url is handed on.
            binding.navView.selectedItemId = urlPath.preferedParent.navId
        }

        // Send url to current fragment
        pager.currentFragment.apply {
            // The url is passed on through an observer on the current page's lifecycle, so that
            // fragment handles it when its lifecycle allows.
            lifecycle.addObserver(loadUrlObserver(uri,pager,this))
        }

        // Clearing afterwards stops the same url from being loaded again on the next resume.
        cleanIntent()
    }

    /**
     * Removes every source checkIntent reads, so later resumes find nothing to route.
     */
    private fun cleanIntent() {
        intent.removeExtra("url")
        intent.action = null
        intent.data = null
        DeeplinkReference.deeplink = null
    }

    /**
     * The stored count is raised before checking, so the check uses the new value: a stored 19
     * becomes 20 and asks for a review, as do 50 and any multiple of 100 (99 becomes 100).
     */
    private fun checkForAppReview() {
        val appOpenCount = AppPreferences.appOpenCount

        Log.i("APPREVIEW", "OpenCount = $appOpenCount")
        AppPreferences.appOpenCount = appOpenCount + 1

        val timeForReview = (appOpenCount + 1) % 100 == 0

        if (appOpenCount + 1 == 20 || appOpenCount + 1 == 50 || timeForReview) {
            Log.i("APPREVIEW", "Review triggered, count: ${appOpenCount + 1}")
            val manager = ReviewManagerFactory.create(applicationContext)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    val reviewInfo = task.result
                    val flow = manager.launchReviewFlow(this, reviewInfo)
                    flow.addOnCompleteListener { _ ->
                        Log.i("APPREVIEW", "Review flow completed")
                    }
                } else {
                    // Request failed; undo the count increment
                    Log.i("APPREVIEW", "Review Failed: " + task.exception?.localizedMessage)
                    // Lowering the count again means the next open reaches the same number, 20 for
                    // instance, and asks once more.
                    AppPreferences.appOpenCount = AppPreferences.appOpenCount - 1
                }
            }
        } else {
            Log.i("APPREVIEW", "App Count incremented but not time to request review: ${appOpenCount + 1}")
        }
    }

    /**
     * Runs in a coroutine because MyPager.goBack suspends; pushed screens are handled before the
     * pager.
     */
    override fun onBackPressed() {
        // When nothing takes the back press, super finishes this activity as usual.
        lifecycleScope.launch(Dispatchers.Main) {
            // A screen put up with addFragment pops its own child page first, then is removed.
            if (supportFragmentManager.backStackEntryCount > 0) {
                // The top pushed screen is found in R.id.fragment_holder, the same container
                // addFragment adds to.
                val screen = supportFragmentManager.findFragmentById(R.id.fragment_holder) as? BaseFragment
                if (screen?.consumeBackPressed() != true) supportFragmentManager.popBackStack()
                return@launch
            }
            // With no pushed screens, the current page and then the tab history get the back press
            // first.
            binding?.let { viewBinding ->
                viewBinding.viewpager?.let { viewPager ->
                    if (viewPager.getMyPager()?.goBack() != true) super.onBackPressed()
                }
            }
        }
    }

    /**
     * Keeps one fragment instance per holder for the pager's lifetime and returns the same
     * instance for each position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on
     * screen reaches the resumed state.
     */
    inner class MyPager(
        val fragmentManager: FragmentManager,
        val viewPager: ViewPager
    ) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Each fragment is built by reflection from its holder's class, so each fragment class
         * needs a constructor that can be called with no arguments.
         */
        val holders =
            AppFlavor.fragmentHolders.map { it.fragment.createInstance() }

        /**
         * Every selected position is appended, including ones reached through back navigation;
         * getLast consumes it from the end.
         */
        var pagerHistory = arrayListOf<Int>()

        init {
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    pagerHistory.add(position)
                    // A swipe moves only the page: the bar is kept in step without its listener.
                    val item = binding?.navView?.menu?.getItem(position) ?: return
                    item.isChecked = true
                    if (item.title == "Takes") {
                        AppPreferences.showTakes = false
                        takesBadge?.updateBadge()
                    }
                }
            })
        }

        /**
         * The current page may consume the press itself. Otherwise it switches to the last tab in
         * history that is not the selected one and returns true. It returns false, letting the
         * activity close, only when history is empty and tab 0 is already selected. Switching tabs
         * fires onPageSelected, which adds that tab to history again.
         */
        suspend fun goBack(): Boolean {
            if (currentFragment.consumeBackPressed()) return true

            val tab = getLast(this@MainActivity)
            val remove = !(binding?.navView?.selectedItemId == AppFlavor.fragmentHolders[tab].navId)
            if (remove) binding?.navView?.selectedItemId = AppFlavor.fragmentHolders[tab].navId
            return remove
        }

        /**
         * Pops entries until one differs from the selected tab, or returns 0 once history is
         * empty: with history [1, 3, 3] and tab 3 selected it pops both 3s and returns 1.
         */
        private fun getLast(activity: MainActivity): Int {
            val tab = pagerHistory.removeLastOrNull() ?: return 0
            return if (activity.binding?.navView?.selectedItemId == AppFlavor.fragmentHolders[tab].navId) getLast(
                activity
            ) else tab

        }

        /**
         * Follows the pager's current position, so it changes as soon as the pager moves.
         */
        val currentFragment get() = holders[viewPager.currentItem]
        override fun getCount() = holders.size
        override fun getItem(position: Int) = holders[position]
    }




    /**
     * Set while an add with a slide is running so that a second call is dropped; only
     * addFragmentAction clears it in that case.
     */
    var isAddingFragment=false
    /**
     * Adds the fragment over the pager and puts it on the back stack, named by default after the
     * fragment's class. With slideLength above zero the fragment slides in over that many
     * milliseconds.
     */
    fun addFragment(
        fragment: Fragment,
        fragHolder:Int=R.id.fragment_holder,
        slideLength:Long=0,
        backstackName:String?=fragment.javaClass.canonicalName
    ) {
        if(isAddingFragment) return
        isAddingFragment=true
        val fragInstance= if(slideLength>0) slideTransition(fragment,slideLength)
        else  fragment
        supportFragmentManager.beginTransaction().add(fragHolder, fragInstance)
            .addToBackStack(backstackName).commit()

        if(slideLength<=0) {
            isAddingFragment = false
        }
        else {
            thread(
                addFragmentAction(slideLength,this))
        }
    }

    /**
     * slide fragment view transition
     */
    private fun slideTransition(fragment: Fragment, slideLength: Long) = fragment.apply {
            // Changes the passed fragment in place and returns that same instance.
            enterTransition = Slide().apply {
                startDelay = 0
                duration = slideLength
            }
        }




    /**
     * Wires the mini player bar: an upward fling opens the full player, the button plays the
     * current media id, the close button stops playback, and the labels and visibility follow the
     * session's live data.
     */
    private fun setBottomSheet(binding: ActivityMainBinding) {
        val mDetector = GestureDetectorCompat(this, object : GestureDetector.OnGestureListener {
            // A fling counts only with at most 250 px of sideways drift, more than 120 px of
            // upward travel and a vertical speed above 200: a fling from y=600 to y=450 at -300
            // clicks the bar. Any exception is swallowed and the gesture left unhandled.
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                try {
                    val diffY = e2.y - e1.y
                    val diffX = e2.x - e1.x
                    if (abs(diffX) > SWIPE_MAX_OFF_PATH) return false
                    // When dragging up
                    if (diffY < 0 && abs(diffY) > SWIPE_MIN_DISTANCE && abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                        binding.topBarBottomSheet.performClick()
                    }
                    // When dragging from top
                    else if (diffY > SWIPE_MIN_DISTANCE && abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    }
                } catch (e: Exception) {
                }
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }

            private val SWIPE_MIN_DISTANCE = 120
            private val SWIPE_THRESHOLD_VELOCITY = 200
            private val SWIPE_MAX_OFF_PATH = 250
        })

        // Returning false lets the bar still get its own click handling after the detector has
        // seen the event.
        binding.topBarBottomSheet.setOnTouchListener { _, event ->
            mDetector.onTouchEvent(event)
            false
        }

        serviceInstance?.timeline?.asLiveData()?.observeNotNull( timelineCallback(binding))
        // Null metadata is skipped; otherwise the duration is refreshed from the player before the
        // title and subtitle.
        viewModel.nowPlaying.asLiveData().observe(this, Observer<NowPlayingFragmentViewModel.NowPlayingMetadata> {
            it ?: return@Observer
            checkTimeline(binding)
            updateUI(binding, binding.topBarBottomSheet, it)
        })

        viewModel.mediaButtonRes.asLiveData().observe(this, Observer<Int> {
            binding.topBarMediaButton.setImageResource(it)
        })

        viewModel.mediaPosition.asLiveData().observe(this, Observer<Long> {
            binding.topBarPosition.text = timestampToMSS(it)
        })

        binding.topBarMediaButton.setOnClickListener {
            viewModel.nowPlaying.value?.id?.let { id -> MediaSessionConnection.playMediaId(id) }
        }

        binding.topBarPosition.text=timestampToMSS(0)
        binding.topBarBottomSheet.setOnClickListener {
            val mediaItem = nowPlaying
            // A media id that does not parse into podcast ids leaves the click without effect.
            val podcastIds = PodcastIds.fromUniqueId(mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                ?: return@setOnClickListener
            ListenPodcastFragment
                .show(
                    podcastIds,
                    supportFragmentManager,
                    ListenPodcastFragment::class.java.canonicalName!!
                )
        }

        binding.topBarClose.setOnClickListener {
            MediaSessionConnection.transportControls.stop()
        }

        // Only playing, buffering and paused states show the bar; any other state, or no state,
        // hides it.
        MediaSessionConnection.playbackState.asLiveData().observe(this, Observer<PlaybackStateCompat?> {
            binding.topBarBottomSheet
                .visibility = when (it?.state) {
                    PlaybackStateCompat.STATE_PLAYING,
                    PlaybackStateCompat.STATE_BUFFERING,
                    PlaybackStateCompat.STATE_PAUSED -> View.VISIBLE
                    PlaybackStateCompat.STATE_NONE,
                    null -> View.GONE
                    else -> View.GONE
                }
            })
    }


    private fun updateUI(binding: ActivityMainBinding, bottomSheet: View, metaData: NowPlayingFragmentViewModel.NowPlayingMetadata) {
        binding.topBarTitle.text = metaData.title
        binding.topBarSubtitle.text = metaData.subtitle
    }

    /**
     * Leaves the duration label as it was when there is no service or player.
     */
    private fun checkTimeline(binding: ActivityMainBinding) {
        val duration=serviceInstance?.exoPlayer?.duration?:return
        binding.topBarDuration.text = timestampToMSS(duration)

    }
}
