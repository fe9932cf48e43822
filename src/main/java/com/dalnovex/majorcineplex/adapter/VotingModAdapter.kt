/*
 * Shows a fixed list of VotingModModel rows in a RecyclerView. Each row is inflated from
 * item_mod_detail and wrapped in a VotingModViewHolder that shares one click listener, and binding
 * simply hands the row's model to the holder. No method here changes the list, so the shown data
 * is set at construction.
 */
package com.dalnovex.majorcineplex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.VotingModModel
import com.dalnovex.majorcineplex.view.viewholder.VotingModViewHolder

class VotingModAdapter (private val items: List<VotingModModel>,
                        val context: Context,
                        val listener: MovieListener.OnClickMovieItem) : RecyclerView.Adapter<VotingModViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VotingModViewHolder {

        var view = LayoutInflater.from(context).inflate(R.layout.item_mod_detail,parent,false)
        return VotingModViewHolder(view, listener)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VotingModViewHolder, position: Int) {
        holder.bindView(items[position])
    }
}
