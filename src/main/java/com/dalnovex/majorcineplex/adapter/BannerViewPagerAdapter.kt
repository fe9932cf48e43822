/*
 * Pager adapter that builds one banner page per movie. Each page is inflated fresh, filled from
 * the MovieModel at that position, added to the pager, and returned as its own key object. The
 * buy-now button reports the page index to the listener, and both removal and view matching rely
 * on that same returned view.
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
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.MovieModel
import com.dalnovex.majorcineplex.model.MovieTimeModel

class BannerViewPagerAdapter(
    private val context: Context,
    private val items: List<MovieModel>,
    val listener: MovieListener.OnClickMovieItem
) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.item_movie_banner, collection, false) as ViewGroup

        val imgAvatar = layout.findViewById(R.id.img_item_movie_avatar) as ImageView
        val textInfo = layout.findViewById(R.id.txt_item_movie_info) as TextView
        val textName = layout.findViewById(R.id.txt_item_movie_name) as TextView
        val textShowingDay = layout.findViewById(R.id.tv_item_movie_showing_day) as TextView
        val timeView = layout.findViewById(R.id.tv_item_movie_time) as TextView
        val btBuyNow = layout.findViewById(R.id.tv_buy_now) as TextView

        btBuyNow.setOnClickListener {
            listener.onClickedBuyNow(position)
        }

        val model = items[position]

        Glide.with(context)
            .load(model.avatar)
            .into(imgAvatar)
        // For cinemaName "A", theatreNumber "3" and lang "EN", this shows "A,\n3,\n4DX,EN" across
        // four lines; the 4DX label is fixed text.
        textInfo.text =
            model.cinemaName + ",\n" + model.theatreNumber + ",\n4DX," + model.lang
        textName.text = model.movieName
        textShowingDay.text = model.showingDay

        val times: List<MovieTimeModel>? = model.listTime

        var time: String? = ""

        // listTime must be non-null or the !! throws; the loop keeps the hour of the last selected
        // entry, and when no entry is selected the time text stays empty.
        for (myTime in times!!) {
            if (myTime.isSelected) {
                time = myTime.hour
            }
        }

        timeView.text = time

        // PagerAdapter requires the page to be added to the container before it is returned.
        collection.addView(layout)

        return layout
    }

    override fun getCount(): Int = items.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The identity check works because instantiateItem returns the inflated layout itself as
        // the key object.
        return view === `object`
    }

}
