/*
 * Shows a cinema's name and address as a child row of an expandable list from the thoughtbot
 * expandable RecyclerView library. Both views are looked up once in the constructor. The !! makes
 * a layout that lacks either id fail when the holder is created. Taps hand the bound CinemaModel
 * to the OnClickCinemaItem listener.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.CinemaModel
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

/** A cinema's row under its zone; a tap on it goes to the listener. [margin]: start padding in px. */
class ChildCinemaViewHolder(itemView: View, private val listener: OnClickCinemaItem, margin: Int?) :
    ChildViewHolder(itemView) {
    private val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_child_cinema_name)!!
    private val tvAddress: TextView = itemView.findViewById<TextView>(R.id.tv_child_cinema_address)!!

    interface OnClickCinemaItem {
        fun onClickedCinema(cinema: CinemaModel)
    }

    init {
        // Replaces only the start padding, relative to layout direction. A null margin keeps the
        // layout's own padding.
        margin?.let { itemView.setPaddingRelative(it, itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom) }
    }

    fun setChildCinema(cinema: CinemaModel, parent: String) {
        tvName.text = cinema.name
        tvAddress.text = cinema.address
        // Screen readers hear the cinema together with its group: name "A" and parent "North" give
        // "A, North".
        itemView.contentDescription = "${cinema.name}, $parent"
        itemView.setOnClickListener { listener.onClickedCinema(cinema) }
    }
}
