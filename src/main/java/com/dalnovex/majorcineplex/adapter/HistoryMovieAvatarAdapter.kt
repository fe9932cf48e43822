/*
 * Binds a fixed list of movies to item_history_movie rows, which are inflated with the given
 * activity. Each row sets its image from the movie's avatar, used as a drawable resource id, and
 * its text from movieName. The row count is the list size, and each bind reads the list by
 * position.
 */
package com.dalnovex.majorcineplex.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.MovieModel

/** The row of movies shown on demand before: poster and name. */
class HistoryMovieAvatarAdapter(private val items: List<MovieModel>, private val activity: Activity) :
    RecyclerView.Adapter<HistoryMovieAvatarAdapter.HistoryViewHolder>() {

    /**
     * Looks up both views once per holder, so a bind only sets their content.
     */
    class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgAvatar: ImageView = view.findViewById(R.id.img_history_movie)
        val tvName: TextView = view.findViewById(R.id.tv_history_movie_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_history_movie, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.imgAvatar.setImageResource(items[position].avatar)
        holder.tvName.text = items[position].movieName
    }
}
