// Stand-in for the expandable RecyclerView adapter library: the holder of a group row; a click
// on the row toggles its group.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var onGroupClickListener: ((GroupViewHolder) -> Unit)? = null

    init {
        itemView.setOnClickListener { onGroupClickListener?.invoke(this) }
    }

    open fun expand() {}

    open fun collapse() {}
}
