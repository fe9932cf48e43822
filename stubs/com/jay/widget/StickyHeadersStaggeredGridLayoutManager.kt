// Stand-in for the com.jay.widget sticky-headers library: a StaggeredGridLayoutManager that keeps
// track of the current sticky header of a StickyHeaders adapter.
package com.jay.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * No header view is pinned here, unlike the library, which keeps the current header drawn at the
 * top edge during scrolling. The tracker's position is the only result.
 */
class StickyHeadersStaggeredGridLayoutManager<T>(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders {
    private val tracker = StickyHeaderTracker(this) { firstVisiblePosition() }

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

    private fun firstVisiblePosition(): Int =
        findFirstVisibleItemPositions(null).filter { it != RecyclerView.NO_POSITION }.minOrNull()
            ?: RecyclerView.NO_POSITION
}
