/*
 * Two-level expandable list of cinemas: groups are bound by CinemaViewHolder, and their children,
 * each a CinemaModel, by ChildCinemaViewHolder with the shared click listener. Optional
 * constructor values style the rows: isHilightColor darkens group rows, colorChildCinema sets
 * child backgrounds, and margin is handed to both holder types.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.expandable.CinemaExpandModel
import com.dalnovex.majorcineplex.view.viewholder.ChildCinemaViewHolder
import com.dalnovex.majorcineplex.view.viewholder.CinemaViewHolder
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class CinemaAdapter(
    cinemasExpandList: List<ExpandableGroup<*>>,
    private val listener: ChildCinemaViewHolder.OnClickCinemaItem,
    private val isHilightColor: Boolean = false,
    private val colorChildCinema: Int? = null,
    private val margin: Int? = null
) :
    ExpandableRecyclerViewAdapter<CinemaViewHolder, ChildCinemaViewHolder>(cinemasExpandList) {

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): CinemaViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_cinema, parent, false)
        if (isHilightColor) {
            // getDrawable on a color resource yields a solid color drawable as the group row
            // background.
            view.background = ContextCompat.getDrawable(parent.context, R.color.dark_black_main)
        }
        return CinemaViewHolder(view, margin)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildCinemaViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_child_cinema, parent, false)
        // colorChildCinema is a resource id passed to getDrawable, not a packed color value.
        if (colorChildCinema != null) {
            view.background = ContextCompat.getDrawable(parent.context, colorChildCinema)
        }
        return ChildCinemaViewHolder(view, listener, margin)

    }

    override fun onBindChildViewHolder(
        holder: ChildCinemaViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>,
        childIndex: Int
    ) {
        // Every child item must be a CinemaModel or the cast throws; only CinemaExpandModel groups
        // are bound, with their parent passed along, so other group types leave the holder showing
        // its previous content.
        val cinema = group.items[childIndex] as CinemaModel
        if (group is CinemaExpandModel) {
            holder.setChildCinema(cinema, group.parent)
        }
    }

    override fun onBindGroupViewHolder(
        holder: CinemaViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>
    ) {
        holder.setParentCinema(group)
    }
}
