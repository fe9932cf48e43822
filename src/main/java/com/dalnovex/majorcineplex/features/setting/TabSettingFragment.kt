package com.dalnovex.majorcineplex.features.setting

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.movie.reward.RewardsListActivity
import com.dalnovex.majorcineplex.tabbar.BaseTabFragment

class TabSettingFragment : BaseTabFragment() {

    companion object {
        fun newInstance(): TabSettingFragment = TabSettingFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_tab_setting

    override fun onResume() {
        super.onResume()
        showEntries()
    }

    /** The member's entries, only while signed in. */
    private fun showEntries() {
        val entries = requireView().findViewById<LinearLayout>(R.id.ll_setting_entries)
        entries.removeAllViews()
        if (getMActivity()?.mIsLoggedIn != true) return
        addEntry(entries, R.string.my_profile_m_gem_point_history_title) {
            SettingScreenActivity.getStartIntent(it, SettingScreenActivity.SCREEN_POINT_HISTORY)
        }
        addEntry(entries, R.string.my_profile_m_cash_transaction_history_title) {
            SettingScreenActivity.getStartIntent(it, SettingScreenActivity.SCREEN_MCASH_HISTORY)
        }
        addEntry(entries, R.string.add_m_cash_card_title) {
            SettingScreenActivity.getStartIntent(it, SettingScreenActivity.SCREEN_ADD_MCASH)
        }
        addEntry(entries, R.string.my_profile__my_rewards_title) { Intent(it, RewardsListActivity::class.java) }
    }

    private fun addEntry(entries: LinearLayout, title: Int, intent: (Context) -> Intent) {
        val entry = layoutInflater.inflate(R.layout.item_setting_entry, entries, false) as TextView
        entry.setText(title)
        entry.setOnClickListener { startActivity(intent(it.context)) }
        entries.addView(entry)
    }
}
