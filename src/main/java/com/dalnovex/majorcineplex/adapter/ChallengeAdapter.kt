/*
 * RecyclerView adapter that shows challenge items in the item_contact layout. Each row is bound by
 * a ChallengeViewHolder, which receives the shared click listener along with the item and its
 * position.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.ChallengeItemClickedListener
import com.dalnovex.majorcineplex.model.ChallengeItem
import com.dalnovex.majorcineplex.view.viewholder.ChallengeViewHolder
import java.util.ArrayList

class ChallengeAdapter(
    var items: ArrayList<ChallengeItem>,
    var listener: ChallengeItemClickedListener
) :
    RecyclerView.Adapter<ChallengeViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
        return ChallengeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false) , listener)
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        holder.bindData(items[position], position)

    }

    /**
     * The adapter's own list is cleared and then refilled, so passing that same list instance
     * leaves it empty.
     */
    fun setData(items: ArrayList<ChallengeItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
