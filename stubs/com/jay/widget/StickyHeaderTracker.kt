// Stand-in for the com.jay.widget sticky-headers library: the state shared by its layout
// managers, which header is the current one (the last header at or above the first visible item).
package com.jay.widget

import androidx.recyclerview.widget.RecyclerView

internal class StickyHeaderTracker(
    private val layoutManager: RecyclerView.LayoutManager,
    private val firstVisiblePosition: () -> Int
) {
    var adapter: StickyHeaders? = null
    var currentPosition = RecyclerView.NO_POSITION
    private var locked = false

    fun lock() {
        locked = true
    }

    fun onScrollStateChanged() {
        if (!layoutManager.isSmoothScrolling) {
            locked = false
        }
    }

    fun update() {
        if (locked) {
            return
        }
        val headers = adapter
        val first = firstVisiblePosition()
        currentPosition = if (headers == null || first == RecyclerView.NO_POSITION) {
            RecyclerView.NO_POSITION
        } else {
            (minOf(first, layoutManager.itemCount - 1) downTo 0).firstOrNull { headers.isStickyHeader(it) }
                ?: RecyclerView.NO_POSITION
        }
    }
}
