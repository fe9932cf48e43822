/*
 * Fills a MOD row with its title and one inflated avatar per movie. Each avatar is bound through
 * ModMovieAvatarViewHolder with the same click listener.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.VotingModModel

/** A MOD showing: its title and a row of the movies to vote for, each tappable. */
class VotingModViewHolder(val view: View, val listener: MovieListener.OnClickMovieItem) : RecyclerView.ViewHolder(view) {

    private val tvTitle: TextView = view.findViewById(R.id.tv_mod_title)
    private val llMovies: LinearLayout = view.findViewById(R.id.ll_mod_movies)

    fun bindView(item: VotingModModel) {
        tvTitle.text = item.title
        // Recycled rows keep the avatars of their previous item, so without this clear the movies
        // would pile up.
        llMovies.removeAllViews()
        item.movies.forEach { movie ->
            val avatar = LayoutInflater.from(view.context).inflate(R.layout.item_mod_movie_avatar, llMovies, false)
            ModMovieAvatarViewHolder(avatar, listener).bindView(movie)
            llMovies.addView(avatar)
        }
    }
}
