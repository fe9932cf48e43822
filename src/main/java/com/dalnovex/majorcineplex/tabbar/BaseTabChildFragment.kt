package com.dalnovex.majorcineplex.tabbar

import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R

/** A category page inside a tab: a list of movies that can change its layout and scroll to its top. */
abstract class BaseTabChildFragment : BaseTabFragment() {

    val mMainActivity: MainActivity?
        get() = activity as? MainActivity

    abstract fun updateMoviesViewingType(type: Int)

    abstract fun notifyDataSetMovieList()

    /** With [lock], the page's list stops its own scrolling (a fling or a drag) so that the scroll the page starts next runs alone. */
    fun setLockSmoothScroll(lock: Boolean) {
        if (lock) view?.findViewById<RecyclerView>(R.id.recycler_view)?.stopScroll()
    }
}
