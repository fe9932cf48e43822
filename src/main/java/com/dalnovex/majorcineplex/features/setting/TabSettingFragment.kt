package com.dalnovex.majorcineplex.features.setting

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.tabbar.BaseTabFragment

class TabSettingFragment : BaseTabFragment() {

    companion object {
        fun newInstance(): TabSettingFragment = TabSettingFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_tab_setting
}
