package com.dalnovex.majorcineplex.model

import java.util.Date

/** A movie as the server lists it; in the coming-soon list a row with typeDisplay 1 is a month header. */
class RealMovieModel {
    var id: String? = null
    var name: String? = null
    var thumbnail: String? = null
    var genres: String? = null
    var duration: String? = null
    var releaseDate: Date? = null
    var advanceTicket: Boolean? = null
    var typeDisplay: Int = 0
    var messageComingSoonHeader: String? = null

    fun is_advanceticket(): Boolean = advanceTicket == true
}
