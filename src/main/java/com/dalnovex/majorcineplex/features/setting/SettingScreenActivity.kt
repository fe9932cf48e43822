/*
 * Opens one of three profile screens inside a single container, chosen by an int extra that
 * getStartIntent sets.
 */
package com.dalnovex.majorcineplex.features.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.mcash.add.AddMCashFragment
import com.dalnovex.majorcineplex.features.mgen.history.MGenHistoryFragment

/** Hosts a screen the profile tab opens: the point history, the M-Cash history or add M-Cash card. */
class SettingScreenActivity : BaseActivity() {

    companion object {
        const val SCREEN_BUNDLE_KEY = "SettingScreenActivity:SCREEN_BUNDLE_KEY"
        const val SCREEN_POINT_HISTORY = 0
        const val SCREEN_MCASH_HISTORY = 1
        const val SCREEN_ADD_MCASH = 2

        fun getStartIntent(context: Context, screen: Int): Intent =
            Intent(context, SettingScreenActivity::class.java).putExtra(SCREEN_BUNDLE_KEY, screen)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or any value other than 1 or 2, falls to the point history, so 0 and 7
        // both show it.
        val fragment = when (intent.getIntExtra(SCREEN_BUNDLE_KEY, SCREEN_POINT_HISTORY)) {
            SCREEN_ADD_MCASH -> AddMCashFragment.newInstance()
            // The same history fragment serves both lists: false selects M-Cash here, and true
            // selects points below.
            SCREEN_MCASH_HISTORY -> MGenHistoryFragment.newInstance(false)
            else -> MGenHistoryFragment.newInstance(true)
        }
        replaceBaseFragment(R.id.fl_fragment_container, fragment, false)
    }
}
