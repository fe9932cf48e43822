package com.dalnovex.majorcineplex.features.profile

import android.os.Bundle
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity

/** Takes the member's avatar photo; "Done" in the action bar returns its path (result 2201). */
class TakeAvatarPhotoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.take_avatar_photo_title))
        findViewById<TextView>(R.id.tv_action_bar_right)?.text = getString(R.string.done)
        if (savedInstanceState == null) {
            addFragment(R.id.fl_fragment_container, TakeAvatarPhotoFragment(), false)
        }
    }
}
