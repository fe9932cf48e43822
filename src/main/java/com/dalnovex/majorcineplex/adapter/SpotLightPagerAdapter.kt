/*
 * Builds pages on demand: instantiateItem inflates item_spot_light, loads the picture with Glide,
 * sets the title, adds the page to the container and returns the view itself as the page key.
 * isViewFromObject matches a view to that key by identity, and destroyItem removes the same view.
 */
package com.dalnovex.majorcineplex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.response.SpotLightModel

/** One page per spotlight item: its picture and title. */
class SpotLightPagerAdapter(private val context: Context, private val items: ArrayList<SpotLightModel>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(R.layout.item_spot_light, container, false)
        Glide.with(context).load(items[position].image).into(page.findViewById<ImageView>(R.id.img_spot_light))
        page.findViewById<TextView>(R.id.tv_spot_light_title).text = items[position].title
        container.addView(page)
        // The view is its own key, which is why destroyItem can cast the key back to View and
        // isViewFromObject can compare with ===.
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
