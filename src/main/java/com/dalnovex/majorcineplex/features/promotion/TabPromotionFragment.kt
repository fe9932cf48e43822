/*
 * A tab page that only inflates the promotion layout; newInstance takes no arguments.
 */
package com.dalnovex.majorcineplex.features.promotion

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.tabbar.BaseTabFragment

class TabPromotionFragment : BaseTabFragment() {

    companion object {
        fun newInstance(): TabPromotionFragment = TabPromotionFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_tab_promotion
}
