/*
 * Builds the profile tab's entry list afresh on every resume, so a sign-in or sign-out shows up
 * when the tab is returned to. Each entry is an inflated TextView whose tap passes the view's
 * Context to its action, which starts the chosen screen. The point history, M-Cash history and
 * add-card entries all go through SettingScreenActivity. A photo taken from the avatar entry comes
 * back through onActivityResult and is written into the stored member profile.
 */
package com.dalnovex.majorcineplex.features.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.movie.reward.RewardsListActivity
import com.dalnovex.majorcineplex.features.profile.TakeAvatarPhotoActivity
import com.dalnovex.majorcineplex.model.ProfileModel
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

    /** The member's avatar and entries while signed in; signed out, the sign-in entry. */
    private fun showEntries() {
        val entries = requireView().findViewById<LinearLayout>(R.id.ll_setting_entries)
        // The list is cleared before any early return, so it never doubles up, and it stays empty
        // when no activity is attached.
        entries.removeAllViews()
        val activity = mActivity ?: return
        val avatar = activity.mUserManager.mMemberProfile?.profileModel?.avatarUrl
        // A null avatar URL passes null, which clears any earlier image.
        requireView().findViewById<ImageView>(R.id.iv_setting_avatar).setImageURI(avatar?.let(Uri::parse))
        // When signed out, only the sign-in entry is added and every other entry is skipped.
        if (!activity.mIsLoggedIn) return addEntry(entries, R.string.login_title) { activity.showLoginPage(null, false) }
        addEntry(entries, R.string.take_avatar_photo_title) {
            startActivityForResult(Intent(it, TakeAvatarPhotoActivity::class.java), 2201)
        }
        addEntry(entries, R.string.my_profile_m_gem_point_history_title) {
            startActivity(SettingScreenActivity.getStartIntent(it, SettingScreenActivity.SCREEN_POINT_HISTORY))
        }
        addEntry(entries, R.string.my_profile_m_cash_transaction_history_title) {
            startActivity(SettingScreenActivity.getStartIntent(it, SettingScreenActivity.SCREEN_MCASH_HISTORY))
        }
        addEntry(entries, R.string.add_m_cash_card_title) {
            startActivity(SettingScreenActivity.getStartIntent(it, SettingScreenActivity.SCREEN_ADD_MCASH))
        }
        addEntry(entries, R.string.my_profile__my_rewards_title) { startActivity(Intent(it, RewardsListActivity::class.java)) }
    }

    private fun addEntry(entries: LinearLayout, title: Int, onClick: (Context) -> Unit) {
        // attachToRoot is false, so the row takes its layout params from entries and is added only
        // once, by addView.
        val entry = layoutInflater.inflate(R.layout.item_setting_entry, entries, false) as TextView
        entry.setText(title)
        entry.setOnClickListener { onClick(it.context) }
        entries.addView(entry)
    }

    /** The photo taken (result 2201) becomes the member's avatar, kept with the stored profile. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val profile = mActivity?.mUserManager?.mMemberProfile
        // Only a result code of 2201 with a stored profile changes anything. The new ProfileModel
        // holds just the avatar, and saveToLocal writes the whole profile to preferences.
        if (resultCode == 2201 && profile != null) {
            profile.profileModel = ProfileModel().apply { avatarUrl = data?.getStringExtra("TakeAvatarPhotoActivity:AVATAR_DATA_BUNDLE_KEY") }
            profile.saveToLocal()
        }
    }
}
