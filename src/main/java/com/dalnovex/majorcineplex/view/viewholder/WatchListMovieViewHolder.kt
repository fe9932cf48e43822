/*
 * Binds a watch-list movie's thumbnail, name, genres and release date into a row. Taps go to an
 * optional listener, passing the item, its position and the movie type.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.OnWatchListClickListener
import com.dalnovex.majorcineplex.model.response.WatchListModel
import com.dalnovex.majorcineplex.utils.extensions.loadMovieThumbnail

class WatchListMovieViewHolder(private val listener: OnWatchListClickListener?, val view: View) : RecyclerView.ViewHolder(view) {

    private val imgThumbnail: ImageView = view.findViewById(R.id.img_watch_list_movie)
    private val tvName: TextView = view.findViewById(R.id.tv_watch_list_movie_name)
    private val tvGenres: TextView = view.findViewById(R.id.tv_watch_list_movie_genres)
    private val tvReleaseDate: TextView = view.findViewById(R.id.tv_watch_list_movie_date)

    fun bindView(item: WatchListModel?, position: Int, movieType: Int) {
        // A null item leaves the previous content and click handler in place.
        if (item == null) return
        imgThumbnail.loadMovieThumbnail(view.context, item.thumbnail)
        tvName.text = item.name
        // Null or empty genres show "-", so the line is never blank.
        tvGenres.text = if (item.genres.isNullOrEmpty()) "-" else item.genres
        tvReleaseDate.text = item.releaseDate
        // movieType isn't used for display; it is only passed on to the listener.
        view.setOnClickListener { listener?.onClickedWatchListMovie(item, position, movieType) }
    }
}
