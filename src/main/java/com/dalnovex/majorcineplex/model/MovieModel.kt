/*
 * A movie with its cinema, theatre, language and list of show times; avatar is a drawable resource
 * id and stays 0 until set.
 */
package com.dalnovex.majorcineplex.model

import androidx.annotation.DrawableRes

class MovieModel {
    var name: String? = null
    var nameEng: String? = null
    var rating: String? = null
    var thumbnail: String? = null
    var language: String? = null
    @DrawableRes
    var avatar: Int = 0
    var cinemaName: String? = null
    var theatreNumber: String? = null
    var lang: String? = null
    var movieName: String? = null
    var showingDay: String? = null
    var listTime: List<MovieTimeModel>? = null
}
