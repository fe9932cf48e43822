// Stand-in for the SectionedRecyclerViewAdapter library: one section of a
// SectionedRecyclerViewAdapter, an optional header row followed by its content rows.
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The default header holder wraps the view; the library's Section throws unless
 * getHeaderViewHolder is overridden.
 */
abstract class Section(val sectionParameters: SectionParameters) {
    abstract fun getContentItemsTotal(): Int

    val contentItemsTotal: Int
        @JvmName("contentItemsTotal") get() = getContentItemsTotal()

    abstract fun getItemViewHolder(view: View?): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int)

    open fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(checkNotNull(view)) {}

    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {}

    internal val hasHeader: Boolean
        get() = sectionParameters.headerResourceId != null

    internal val rowCount: Int
        get() = (if (hasHeader) 1 else 0) + getContentItemsTotal()
}
