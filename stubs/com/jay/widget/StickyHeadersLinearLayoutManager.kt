// Stand-in for the com.jay.widget sticky-headers library: a LinearLayoutManager that keeps track of the
// current sticky header of a StickyHeaders adapter.
package com.jay.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The library keeps the current section header drawn at the top of the list while it scrolls. This
 * stub draws no such header and only tracks which position would be sticky.
 */
class StickyHeadersLinearLayoutManager<T>(context: Context?) : LinearLayoutManager(context)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders {
    private val tracker = StickyHeaderTracker(this) { findFirstVisibleItemPosition() }

    val currentStickyPosition: Int
        get() = tracker.currentPosition

    fun setLockSmoothScroll() {
        tracker.lock()
    }

    fun setCurrentPositionSticky(position: Int) {
        tracker.currentPosition = position
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        tracker.adapter = view.adapter as? StickyHeaders
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        tracker.adapter = newAdapter as? StickyHeaders
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        tracker.update()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        tracker.update()
        return scrolled
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        tracker.update()
        return scrolled
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        tracker.onScrollStateChanged()
    }
}
