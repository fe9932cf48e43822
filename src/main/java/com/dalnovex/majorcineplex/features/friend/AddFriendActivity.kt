/*
 * Shows the add-friend title and the member id it was started with as plain text. getStartIntent
 * also puts a QR-code flag, which this screen does not read.
 */
package com.dalnovex.majorcineplex.features.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity

class AddFriendActivity : BaseActivity() {

    companion object {
        const val MEMBER_ID_BUNDLE_KEY = "AddFriendActivity:MEMBER_ID_BUNDLE_KEY"
        const val FROM_QR_CODE_BUNDLE_KEY = "AddFriendActivity:FROM_QR_CODE_BUNDLE_KEY"

        /**
         * memberId may be null; the info text view then shows nothing.
         */
        fun getStartIntent(context: Context, memberId: String?, isFromQrCode: Boolean): Intent =
            Intent(context, AddFriendActivity::class.java)
                .putExtra(MEMBER_ID_BUNDLE_KEY, memberId)
                .putExtra(FROM_QR_CODE_BUNDLE_KEY, isFromQrCode)
    }

    override fun layoutId(): Int = R.layout.activity_screen_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.add_friend_title))
        // The id is shown as given, with no lookup of the member.
        findViewById<TextView>(R.id.tv_screen_info)?.text = intent.getStringExtra(MEMBER_ID_BUNDLE_KEY)
    }
}
