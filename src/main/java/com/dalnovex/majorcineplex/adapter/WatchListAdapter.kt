/*
 * Shows watch-list movies in a RecyclerView using item_interested_movie rows. Each row is bound
 * with its model, its index and a shared movieType, and setData replaces the contents and the type
 * together. When items is null, the count is 0 and setData leaves it null.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.OnWatchListClickListener
import com.dalnovex.majorcineplex.model.response.WatchListModel
import com.dalnovex.majorcineplex.view.viewholder.WatchListMovieViewHolder

class WatchListAdapter(val listener: OnWatchListClickListener? = null, var items: ArrayList<WatchListModel>? = arrayListOf(), var movieType: Int = 0) : RecyclerView.Adapter<WatchListMovieViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchListMovieViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_interested_movie, parent, false)
        return WatchListMovieViewHolder(listener, view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * setData clears the current list and then copies data into it, keeping the same list object.
     * The data argument must therefore not be that same list, or the clear empties it before the
     * copy. A null data leaves the list empty, and the full refresh redraws every row.
     */
    fun setData(data: ArrayList<WatchListModel>?, movieType: Int = 0) {
        this.movieType = movieType
        this.items?.clear()
        if(data != null) {
            this.items?.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WatchListMovieViewHolder, position: Int) {
        // The null-safe get only passes null when items is null, and in that case the count of 0
        // means no bind happens.
        holder.bindView(items?.get(position), position, movieType)
    }
}
