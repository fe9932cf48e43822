/*
 * Binds RewardModel names to item_reward rows. The mode is fixed for each adapter. The click is
 * set in onBindViewHolder, so its lambda holds the reward at the position being bound rather than
 * one from an earlier bind of a recycled holder.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.RewardItemClickedListener
import com.dalnovex.majorcineplex.model.response.RewardModel

/** Rewards by name; in [MODE_SELECT] a tap on a row hands its reward to the listener. */
class RewardsListAdapter(
    private val mode: Int,
    private val items: ArrayList<RewardModel>,
    private val listener: RewardItemClickedListener
) : RecyclerView.Adapter<RewardsListAdapter.RewardViewHolder>() {

    companion object {
        const val MODE_SELECT = 0
    }

    class RewardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_reward_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder =
        RewardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reward, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // Any other mode sets no click listener, and since the mode never changes, rows in such an
        // adapter never react to taps.
        if (mode == MODE_SELECT) holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
