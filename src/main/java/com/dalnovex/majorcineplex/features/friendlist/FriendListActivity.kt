/*
 * Shows the friend list title, and when started with IS_NOTIFICATION true replaces the info text
 * with the from-notification message.
 */
package com.dalnovex.majorcineplex.features.friendlist

import android.os.Bundle
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity

class FriendListActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_screen_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.friend_list_title))
        // The extra defaults to false, so a caller that omits it gets the layout's own text.
        if (intent.getBooleanExtra("IS_NOTIFICATION", false)) {
            findViewById<TextView>(R.id.tv_screen_info)?.text = getString(R.string.friend_list_from_notification)
        }
    }
}
