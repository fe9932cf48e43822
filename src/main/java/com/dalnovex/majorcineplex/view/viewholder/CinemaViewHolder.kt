package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/** A zone's row; a tap on it expands or collapses the zone's cinemas. [margin]: start padding in px. */
class CinemaViewHolder(itemView: View, margin: Int?) : GroupViewHolder(itemView) {
    private val tvGroupName: TextView = itemView.findViewById<TextView>(R.id.tv_cinema_group_name)!!

    init {
        margin?.let { itemView.setPaddingRelative(it, itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom) }
    }

    fun setParentCinema(group: ExpandableGroup<*>) {
        tvGroupName.text = group.title
    }
}
