/*
 * Builds the account menu rows for the account screen and binds each one to a row view holder
 * inflated from its layout. The whole list is computed once, when the adapter is constructed. At
 * that point it filters rows by the current login and the current product flavor, then appends
 * admin rows and a logout row. A login change therefore shows up only in a new adapter instance.
 * Each row carries the owner's click callback and its own action, and that action runs against
 * AccountLoggedInFragment.
 */
package com.melvetro.main.ui.account

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvetro.main.R
import com.melvetro.main.app_specific.AppFlavor
import com.melvetro.main.core.AppPreferences
import com.melvetro.main.core.ProductFlavor
import com.melvetro.main.databinding.ItemAccountRowBinding
import com.melvetro.main.utils.urls.UrlPath

/**
 * The adapter never calls onClick itself; it is stored in every row so that a tapped row can hand
 * itself back to the owner.
 */
internal class AccountLoggedInAdapter(val onClick: (AllViewItem) -> Unit) :
    RecyclerView.Adapter<AccountLoggedInViewHolder>() {

    /**
     * This is the default flavor set for rows with no flavor limit. It must stay declared above
     * items, because properties initialise in declaration order and items calls allViewItem, which
     * reads this default.
     */
    private val allFlavors = ProductFlavor.values().toSet()
    /**
     * Rows keep this order: the general rows, then the admin rows (only when the stored user info
     * marks an admin), then logout last. Null results from allViewItem are dropped. For example, a
     * guest on the BEE flavor gets five rows: search, shop, terms, privacy and badges.
     */
    private val items = listOfNotNull<AllViewItem>(
        allViewItem(
            R.drawable.ic_search,
            R.string.search,
            LoggedInState.GUEST_OR_AUTH,
            setOf(ProductFlavor.BEE),
            searchHandler()
        ),

        allViewItem(R.drawable.ic_bolt, R.string.quick_links, handleClicked = defaultUrlOpener(UrlPath.QUICK_LINKS)),

        allViewItem(R.drawable.ic_user_gear, R.string.profile_settings, handleClicked = defaultUrlOpener(UrlPath.SETTINGS)),
        allViewItem(R.drawable.ic_podcast, R.string.podcasts, flavors = asSet(ProductFlavor.NTB), handleClicked = defaultUrlOpener(UrlPath.PODCASTS)),
        allViewItem(R.drawable.ic_cloud_download, R.string.downloads, handleClicked = downloadsHandler()),
        allViewItem(R.drawable.ic_user_plus, R.string.invite_guests, flavors = setOf(ProductFlavor.NTB), handleClicked = defaultUrlOpener(
            UrlPath.INVITE)),

        allViewItem(R.drawable.ic_cart_shopping, R.string.shop,  LoggedInState.GUEST_OR_AUTH ,handleClicked = defaultUrlOpener(UrlPath.SHOP)),
        allViewItem(R.drawable.ic_user_group, R.string.friends, flavors = setOf(ProductFlavor.NTB), handleClicked = defaultUrlOpener(UrlPath.FRIENDS)),
        allViewItem(R.drawable.bookmark, R.string.saved_posts, flavors = setOf(ProductFlavor.NTB), handleClicked = defaultUrlOpener(UrlPath.PINS)),
        allViewItem(R.drawable.newspaper, R.string.saved_articles, handleClicked = defaultUrlOpener(
            UrlPath.FAVORITES)),
        allViewItem(R.drawable.ic_inbox_in, R.string.saved_headlines ,flavors=setOf(ProductFlavor.BEE), handleClicked = defaultUrlOpener(UrlPath.SAVED_HEADLINES)),
        allViewItem(R.drawable.ic_clock_rotate_left, R.string.my_activity, handleClicked = defaultUrlOpener(
            UrlPath.MY_ACTIVITY)),

        allViewItem(R.drawable.ic_mobile, R.string.app_settings, handleClicked = appSettingsHandler()),
        allViewItem(R.drawable.ic_scroll, R.string.terms, LoggedInState.GUEST_OR_AUTH, handleClicked = defaultUrlOpener(UrlPath.TERMS)),
        allViewItem(R.drawable.ic_user_secret, R.string.privacy, LoggedInState.GUEST_OR_AUTH, handleClicked = defaultUrlOpener(
            UrlPath.PRIVACY)),
        allViewItem(R.drawable.ic_badge, R.string.badges, LoggedInState.GUEST_OR_AUTH, handleClicked = defaultUrlOpener(
            UrlPath.BADGES)),
    ) + (if (AppPreferences.userInfo?.isAdmin == true) listOfNotNull(

        allViewItem(R.drawable.ic_user_group, R.string.stats, handleClicked = defaultUrlOpener(UrlPath.ADMIN_STATS)),
        allViewItem(
            R.drawable.ic_user_group,
            R.string.flagged_content,
            handleClicked = defaultUrlOpener(UrlPath.ADMIN_FLAGGED_CONTENT)
        ),
        allViewItem(R.drawable.ic_user_group, R.string.authors, handleClicked = defaultUrlOpener(UrlPath.ADMIN_AUTHORS)),
        allViewItem(R.drawable.ic_user_group, R.string.users, handleClicked = defaultUrlOpener(UrlPath.ADMIN_USERS)),
        allViewItem(R.drawable.ic_user_group, R.string.billing, handleClicked = defaultUrlOpener(UrlPath.ADMIN_BILLING)),

        )
    else emptyList()) +
    listOfNotNull(
        allViewItem(
            R.drawable.ic_inbox_in,
            R.string.log_out,
            LoggedInState.AUTH,
            handleClicked = logoutTrigger()
        ),
    )


    /**
     * Returns null, so that listOfNotNull drops the row, when the row needs a login that is absent
     * or when the current build flavor is not in flavors.
     */
    private fun allViewItem(
        imageId: Int,
        titleRes: Int,
        loggedInState: LoggedInState = LoggedInState.AUTH,
        flavors: Set<ProductFlavor> = allFlavors,
        handleClicked: AccountLoggedInFragment.() -> Unit
    ): AllViewItem? {
        val isLoggedIn = AppPreferences.login != null
        // Only AUTH hides a row from guests; GUEST, GUEST_OR_AUTH and NONE all pass this check.
        if (loggedInState == LoggedInState.AUTH && !isLoggedIn) return null
        if (!flavors.contains(AppFlavor.productFlavor)) return null

        return AllViewItem(imageId, titleRes, onClick, handleClicked)
    }

    private fun asSet(flavor: ProductFlavor): Set<ProductFlavor> {
        return setOf(flavor)
    }

    private enum class LoggedInState {
        AUTH,
        GUEST,
        GUEST_OR_AUTH,
        NONE
    }

    /**
     * The count is fixed for the adapter's whole life, since items is never rebuilt.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AccountLoggedInViewHolder, position: Int) {
        holder.bind(items[position])
    }


    /**
     * The row is inflated without attaching it to parent, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountLoggedInViewHolder {
        return AccountLoggedInViewHolder(
            ItemAccountRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )

        )
    }
}
