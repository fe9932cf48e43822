/*
 * Supplies a pager with banner fragments, repeating the banner list many times over so swiping
 * seems endless.
 */
package com.dalnovex.majorcineplex.features.banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dalnovex.majorcineplex.model.response.BannerModel

class BannerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var bannerList: ArrayList<BannerModel> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return BannerFragment.newInstance(bannerList[position % bannerList.size])
    }

    override fun getCount(): Int {
        // With 3 banners this reports 3000 pages, and getItem maps position 4 to banner 1 by
        // modulo; an empty list reports zero pages.
        return bannerList.size * 1000
    }
}
