/*
 * Binds one voting movie tile: it draws the avatar drawable, shows movie.voting against
 * movie.numVoting on a seek bar, and passes the bound movie to onClickedModAvatar when the avatar
 * frame is tapped.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.VotingMovieModel
import com.dalnovex.majorcineplex.utils.Utils

class ModMovieAvatarViewHolder(val view: View, val listener: MovieListener.OnClickMovieItem) : RecyclerView.ViewHolder(view) {

    private val flAvatar = view.findViewById<View>(R.id.fl_item_movie_avatar) as FrameLayout
    private val imgAvatar = view.findViewById<View>(R.id.img_item_movie_avatar) as AppCompatImageView
    private val sbVoting = view.findViewById<View>(R.id.sb_voting) as AppCompatSeekBar

    fun bindView(movie : VotingMovieModel) {
        imgAvatar.setImageDrawable(Utils.getDrawable(view.context, movie.avatar))
        // Max is set before progress because the seek bar clamps progress to its current max,
        // which may still be left over from a previous binding.
        sbVoting.max = movie.numVoting
        sbVoting.progress = movie.voting

        flAvatar.setOnClickListener {
            listener.onClickedModAvatar(movie)
        }
    }
}
