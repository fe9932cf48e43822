package com.dalnovex.majorcineplex.model

import androidx.annotation.DrawableRes

/** A movie members vote for: voting of numVoting votes so far. */
class VotingMovieModel {
    var voting: Int = 0
    var numVoting: Int = 0
    @DrawableRes
    var avatar: Int = 0
    var cinemaName: String? = null
    var theatreNumber: String? = null
    var lang: String? = null
    var movieName: String? = null
    var showingDay: String? = null
    var showingHour: String? = null
}
