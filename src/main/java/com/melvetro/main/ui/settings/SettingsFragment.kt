/*
 * Shows one switch for each AppNotifications value, plus one for the breaking-news setting. Each
 * switch reads and writes its setting's boolean preference directly. The switch rows are built in
 * code rather than inflated. Only the breaking-news switch also changes a Pusher subscription when
 * it is toggled.
 */
package com.melvetro.main.ui.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.main.R
import com.melvetro.main.core.AppNotifications
import com.melvetro.main.core.BREAKING_NEWS_NOTIFICATION
import com.melvetro.main.core.PreferenceKeyBoolean
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.core.base.fragments.BaseFragmentBinding
import com.melvetro.main.core.toPx
import com.melvetro.main.databinding.FragmentSettingsBinding
import com.melvetro.main.network.PusherManager

/**
 * A switch for each notification setting.
 */
class SettingsFragment : BaseFragmentBinding<BaseViewModel, FragmentSettingsBinding>(BaseViewModel::class.java) {
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSettingsBinding.inflate(inflater, container, false).also {
            it.toolbarTitle.text = getString(R.string.app_settings)
            it.back.back.setOnClickListener { parentFragmentManager.popBackStack() }
            it.recyclerview.layoutManager = LinearLayoutManager(inflater.context)
            // values() keeps the enum's declared order, and breaking news is added as the last
            // row.
            it.recyclerview.adapter = SettingsAdapter(AppNotifications.values().toList() + BREAKING_NEWS_NOTIFICATION)
        }

    private class SettingsAdapter(val items: List<PreferenceKeyBoolean>) : RecyclerView.Adapter<SettingsAdapter.VH>() {
        class VH(val switch: SwitchCompat) : RecyclerView.ViewHolder(switch)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(SwitchCompat(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(16.toPx(), 12.toPx(), 16.toPx(), 12.toPx())
        })

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // The old listener is removed before isChecked is set. Otherwise, binding a recycled
            // switch would fire the previous row's listener and write this row's value into that
            // row's preference.
            holder.switch.setOnCheckedChangeListener(null)
            holder.switch.text = item.title
            holder.switch.isChecked = item.get()
            holder.switch.setOnCheckedChangeListener { _, checked ->
                item.set(checked)
                // The preference is always written first. Only the row equal to the shared
                // breaking-news constant also updates the subscription.
                if (item == BREAKING_NEWS_NOTIFICATION) PusherManager.subscribeToBreakingNewsNotifications(checked)
            }
        }
    }
}
