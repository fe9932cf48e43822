/*
 * Binds a ChallengeItem's name and image into a RecyclerView row. Taps report the item and its
 * bind-time position to a ChallengeItemClickedListener.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.ChallengeItemClickedListener
import com.dalnovex.majorcineplex.model.ChallengeItem

class ChallengeViewHolder(view: View, private val listener: ChallengeItemClickedListener) : RecyclerView.ViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.actv_friend_name)
    private val imgImage: ImageView = view.findViewById(R.id.img_friend_image)

    fun bindData(item: ChallengeItem, position: Int) {
        tvName.text = item.name
        Glide.with(itemView).load(item.imageUrl).into(imgImage)
        // The position is captured at bind time, so a row that moves reports its old position
        // until it is rebound.
        itemView.setOnClickListener { listener.onItemClick(item, position) }
    }
}
