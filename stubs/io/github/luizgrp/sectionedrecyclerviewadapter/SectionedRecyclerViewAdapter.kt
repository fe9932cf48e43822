// Stand-in for the SectionedRecyclerViewAdapter library: lists the rows of its sections one
// section after another, each as its header row (if any) and then its content rows.
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.IdentityHashMap

class SectionedRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sections = ArrayList<Section>()
    private val headerViewTypes = IdentityHashMap<Section, Int>()
    private var nextViewType = 0

    /**
     * Returns nothing here, unlike the library, whose addSection gives back the tag it generates
     * for the section.
     */
    fun addSection(section: Section) {
        sections.add(section)
        headerViewTypes[section] = nextViewType
        // Two view types per section here, one for the header and one for the content rows; the
        // library reserves more per section, for footers and for loading, failed and empty rows.
        nextViewType += 2
    }

    fun removeAllSections() {
        sections.clear()
        headerViewTypes.clear()
    }

    override fun getItemCount(): Int = sections.sumOf { it.rowCount }

    override fun getItemViewType(position: Int): Int {
        val (section, index) = locate(position)
        val headerViewType = headerViewTypes.getValue(section)
        return if (index == HEADER_ROW) headerViewType else headerViewType + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val headerViewType = viewType - viewType % 2
        val section = headerViewTypes.entries.first { it.value == headerViewType }.key
        val parameters = section.sectionParameters
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            section.getHeaderViewHolder(inflater.inflate(checkNotNull(parameters.headerResourceId), parent, false))
        } else {
            section.getItemViewHolder(inflater.inflate(parameters.itemResourceId, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, index) = locate(position)
        if (index == HEADER_ROW) {
            section.onBindHeaderViewHolder(holder)
        } else {
            section.onBindItemViewHolder(holder, index)
        }
    }

    private fun locate(position: Int): Pair<Section, Int> {
        var start = 0
        for (section in sections) {
            if (position < start + section.rowCount) {
                val offset = position - start
                return section to if (section.hasHeader) offset - 1 else offset
            }
            start += section.rowCount
        }
        throw IndexOutOfBoundsException("No row at $position of $itemCount")
    }

    private companion object {
        const val HEADER_ROW = -1
    }
}
