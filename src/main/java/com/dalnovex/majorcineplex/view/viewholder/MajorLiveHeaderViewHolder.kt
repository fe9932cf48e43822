/*
 * Binds a spotlight carousel header in a recycler list. bindView clears the pager's adapter, then
 * setUpHeader either hides the whole container when the list is null or empty, or wraps the items
 * in a SpotLightPagerAdapter. It attaches the circle indicator only when there are at least two
 * pages.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.SpotLightPagerAdapter
import com.dalnovex.majorcineplex.model.response.SpotLightModel

import me.relex.circleindicator.CircleIndicator

class MajorLiveHeaderViewHolder(var view: View, private var mContext: Context) : RecyclerView.ViewHolder(view) {

    private val mHeaderViewPager: ViewPager = view.findViewById(R.id.major_live_header_view_pager)
    private val mIndicator: CircleIndicator = view.findViewById(la.majorplatinumcineplex.android.R.id.indicator)
    private val llPagerContainer: LinearLayout = view.findViewById(R.id.ll_live_pager_container)



    fun bindView(itemList: ArrayList<SpotLightModel>? = null) {
        // Dropping the old adapter first means a recycled holder shows none of the previous list's
        // pages, even when the new list is empty and setup returns early.
        mHeaderViewPager.adapter = null
        setUpHeader(itemList)
    }

    private fun setUpHeader(itemList: ArrayList<SpotLightModel>? = null) {
        if (itemList.isNullOrEmpty()) {
            llPagerContainer.visibility = View.GONE
            return
        } else {
            llPagerContainer.visibility = View.VISIBLE
        }


        val pagerAdapter = SpotLightPagerAdapter(
            mContext,
            itemList!!
        )

        mHeaderViewPager.adapter = pagerAdapter

        if (itemList.size > 1) {
            mIndicator.visibility = View.VISIBLE
            mIndicator.setViewPager(mHeaderViewPager)
        } else {
            mIndicator.visibility = View.GONE
        }

    }

}
