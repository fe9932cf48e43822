/*
 * Movie-list callbacks: buy-now by position, and a MOD avatar tap with its voting movie. The home
 * list's fast-buy passes a movie, which may be null, and an int type.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.RealMovieModel
import com.dalnovex.majorcineplex.model.VotingMovieModel

interface MovieListener {

    interface OnClickMovieItem {
        fun onClickedBuyNow(position: Int)

        fun onClickedModAvatar(movie: VotingMovieModel)
    }

    interface OnClickHomeMovie {
        fun onClickedFastBuyMovie(movie: RealMovieModel?, type: Int)
    }
}
