package com.dalnovex.majorcineplex.model.response

/** A movie the member marked as interested in. */
class WatchListModel {
    var movieId: String? = null
    var name: String? = null
    var thumbnail: String? = null
    var genres: String? = null
    var releaseDate: String? = null
}
