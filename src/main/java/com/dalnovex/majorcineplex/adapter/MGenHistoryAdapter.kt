/*
 * Lists MGen history entries through MGenHistoryViewHolder on item_mgen_history rows. The
 * showMPointMode flag is fixed for each adapter and is given to every holder when it is made. Each
 * bind passes only the entry and its position.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.response.MGenHistoryModel
import com.dalnovex.majorcineplex.view.viewholder.MGenHistoryViewHolder

class MGenHistoryAdapter(
    private val items: ArrayList<MGenHistoryModel>,
    private val showMPointMode: Boolean
) : RecyclerView.Adapter<MGenHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MGenHistoryViewHolder =
        MGenHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mgen_history, parent, false), showMPointMode)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MGenHistoryViewHolder, position: Int) {
        holder.bindData(items[position], position)
    }
}
