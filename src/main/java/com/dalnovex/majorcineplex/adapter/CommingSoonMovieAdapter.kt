/*
 * Feeds a RecyclerView from the coming-soon display list of the model, read again on every access.
 * Header rows are found only through isStickyHeader, so the sticky layout managers and
 * getItemViewType agree on which rows are headers. Attaching to a RecyclerView registers a scroll
 * listener. On each scroll it asks the layout manager passed in for its current sticky position,
 * and reportHeaderInView drops repeats by checking mHeaderInView. A caller can use
 * reportHeaderInView(true) to send the current header even when it has not changed.
 */
package com.dalnovex.majorcineplex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.listener.CinemaMovieScheduleListener
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.response.CommingSoonModel
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.utils.extensions.toDate
import com.dalnovex.majorcineplex.view.viewholder.MovieAvatarViewHolder
import com.jay.widget.StickyHeaders
import com.jay.widget.StickyHeadersGridLayoutManager
import com.jay.widget.StickyHeadersLinearLayoutManager
import com.jay.widget.StickyHeadersStaggeredGridLayoutManager
import io.reactivex.functions.Consumer

/**
 * The coming-soon rows: a month header where typeDisplay is 1, else a movie in the layout of the
 * filter type (0: two-column poster, 1: three-column poster, other: a list row). While the list
 * scrolls, the position of the header in view goes to [onHeaderChanged] each time it changes.
 */
class CommingSoonMovieAdapter(
    private val context: Context,
    private val model: CommingSoonModel?,
    private val filterType: Int,
    private val layoutManager: RecyclerView.LayoutManager?,
    private val listener: MovieListener.OnClickHomeMovie,
    private val onHeaderChanged: Consumer<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaders {

    /**
     * A getter, not a stored list, so each call reads the model again; orEmpty() turns a null
     * model or null list into zero rows.
     */
    private val items get() = model?.comingSoonDisplayModel.orEmpty()
    /**
     * The last position sent to onHeaderChanged. It starts at NO_POSITION, so the first real
     * header always passes the change check.
     */
    private var mHeaderInView = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // false means only a change of header position is sent, so scrolling inside one
            // month's section reports nothing.
            reportHeaderInView(false)
        }
    }

    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvHeader: TextView = view.findViewById(R.id.tv_coming_soon_header)
    }

    /**
     * getOrNull treats an out-of-range position as a non-header instead of throwing, since the
     * sticky layout managers may ask about any position.
     */
    override fun isStickyHeader(position: Int): Boolean = items.getOrNull(position)?.typeDisplay == 1

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (isStickyHeader(position)) VIEW_TYPE_HEADER else VIEW_TYPE_MOVIE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == VIEW_TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_coming_soon_header, parent, false)
            (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
            return HeaderViewHolder(view)
        }
        // Every filter type other than 0 and 1 becomes holder type 2; for example, filterType 5
        // gives the list-row layout.
        val holderType = if (filterType == 0 || filterType == 1) filterType else 2
        val layout = if (holderType == 2) R.layout.item_movie_list else R.layout.item_movie_avatar
        return MovieAvatarViewHolder(true, holderType, inflater.inflate(layout, parent, false), listener,
            object : CinemaMovieScheduleListener.OnClickCinemaMovieScheduleItem {
                override fun onClickedAvatar(position: Int) {
                    // The position comes from the view holder; when it no longer matches a row,
                    // getOrNull passes null to the listener.
                    listener.onClickedFastBuyMovie(items.getOrNull(position), filterType)
                }
            })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A header's messageComingSoonHeader is parsed as year-month, then written as the full
        // month name followed by the year.
        val item = items[position]
        when (holder) {
            is HeaderViewHolder ->
                holder.tvHeader.text = item.messageComingSoonHeader.toDate("yyyy-MM").stringWithFormat("MMMM yyyy")
            is MovieAvatarViewHolder -> holder.bindView(context as? BaseActivity, item, false)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Removed again in onDetachedFromRecyclerView, so the adapter stops reporting for a list
        // it has left.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /** Reports the header in view if it changed since the last report, or [always]. */
    fun reportHeaderInView(always: Boolean) {
        // Only the three sticky layout managers expose a sticky position; any other manager, or
        // null, gives NO_POSITION.
        val position = when (layoutManager) {
            is StickyHeadersStaggeredGridLayoutManager<*> -> layoutManager.currentStickyPosition
            is StickyHeadersGridLayoutManager<*> -> layoutManager.currentStickyPosition
            is StickyHeadersLinearLayoutManager<*> -> layoutManager.currentStickyPosition
            else -> RecyclerView.NO_POSITION
        }
        // NO_POSITION is never sent and never replaces the last header, so a scroll with no header
        // in view leaves mHeaderInView as it was.
        if (position != RecyclerView.NO_POSITION && (always || position != mHeaderInView)) {
            mHeaderInView = position
            onHeaderChanged.accept(position)
        }
    }

    companion object {
        private const val VIEW_TYPE_MOVIE = 0
        private const val VIEW_TYPE_HEADER = 1
    }
}
