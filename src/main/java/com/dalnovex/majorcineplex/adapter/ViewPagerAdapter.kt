/*
 * Serves fragments to a pager from a list that grows only through addFragment. Count and items
 * come straight from that list, so fragments should be added before the adapter is attached.
 */
package com.dalnovex.majorcineplex.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

open class ViewPagerAdapter(fm: FragmentManager, private val titles: Array<String>?) : FragmentStatePagerAdapter(fm) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Without a titles array, positions 0 to 2 get the fixed text and any later position gets
        // null.
        var title: CharSequence? = when (position) {
            0 -> {
                "Sang"
            }
            1 -> {
                "Sang"
            }
            2 -> {
                "Sang"
            }
            else -> {
                null
            }
        }
        // A titles array overrides the default. It must have an entry for every position, or the
        // lookup throws.
        if(titles != null){
            title = titles[position]
        }
        return title
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }
}
