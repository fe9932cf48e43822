// Stand-in for the expandable RecyclerView adapter library: lists each group as a row followed,
// while the group is expanded, by one row per child. Groups start collapsed.
package com.thoughtbot.expandablerecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import java.util.Collections
import java.util.IdentityHashMap

abstract class ExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
    private val groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Expanded state lives only in this set. The library's onSaveInstanceState and
     * onRestoreInstanceState, which carry expanded groups across activity recreation, have no
     * counterpart in this stub.
     */
    private val expandedGroups: MutableSet<ExpandableGroup<*>> = Collections.newSetFromMap(IdentityHashMap())

    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH

    abstract fun onBindChildViewHolder(holder: CVH, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int)

    abstract fun onBindGroupViewHolder(holder: GVH, flatPosition: Int, group: ExpandableGroup<*>)

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean = group in expandedGroups

    /**
     * No listener is told of the change here. The library's setOnGroupExpandCollapseListener,
     * which reports each expand and collapse, is not offered by this stub.
     */
    fun toggleGroup(group: ExpandableGroup<*>): Boolean {
        val groupPosition = flatPositionOf(group)
        if (isGroupExpanded(group)) {
            expandedGroups.remove(group)
            if (groupPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(groupPosition)
                notifyItemRangeRemoved(groupPosition + 1, group.itemCount)
            }
        } else {
            expandedGroups.add(group)
            if (groupPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(groupPosition)
                notifyItemRangeInserted(groupPosition + 1, group.itemCount)
            }
        }
        return isGroupExpanded(group)
    }

    override fun getItemCount(): Int = groups.sumOf { rowCount(it) }

    override fun getItemViewType(position: Int): Int =
        if (locate(position).second == GROUP_ROW) GROUP_VIEW_TYPE else CHILD_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GROUP_VIEW_TYPE) {
            onCreateGroupViewHolder(parent, viewType).also { holder ->
                holder.onGroupClickListener = { clicked ->
                    val position = clicked.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        toggleGroup(locate(position).first)
                    }
                }
            }
        } else {
            onCreateChildViewHolder(parent, viewType)
        }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (group, childIndex) = locate(position)
        if (childIndex == GROUP_ROW) {
            val groupHolder = holder as GVH
            onBindGroupViewHolder(groupHolder, position, group)
            if (isGroupExpanded(group)) groupHolder.expand() else groupHolder.collapse()
        } else {
            onBindChildViewHolder(holder as CVH, position, group, childIndex)
        }
    }

    private fun rowCount(group: ExpandableGroup<*>): Int = 1 + if (isGroupExpanded(group)) group.itemCount else 0

    private fun flatPositionOf(group: ExpandableGroup<*>): Int {
        var position = 0
        for (candidate in groups) {
            if (candidate === group) {
                return position
            }
            position += rowCount(candidate)
        }
        return RecyclerView.NO_POSITION
    }

    private fun locate(flatPosition: Int): Pair<ExpandableGroup<*>, Int> {
        var start = 0
        for (group in groups) {
            val rows = rowCount(group)
            if (flatPosition < start + rows) {
                return group to flatPosition - start - 1
            }
            start += rows
        }
        throw IndexOutOfBoundsException("No row at $flatPosition of $itemCount")
    }

    private companion object {
        const val GROUP_ROW = -1
        const val GROUP_VIEW_TYPE = 1
        const val CHILD_VIEW_TYPE = 2
    }
}
