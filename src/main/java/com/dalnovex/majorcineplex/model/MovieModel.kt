package com.dalnovex.majorcineplex.model

import androidx.annotation.DrawableRes

class MovieModel {
    @DrawableRes
    var avatar: Int = 0
    var cinemaName: String? = null
    var theatreNumber: String? = null
    var lang: String? = null
    var movieName: String? = null
    var showingDay: String? = null
    var listTime: List<MovieTimeModel>? = null
}
