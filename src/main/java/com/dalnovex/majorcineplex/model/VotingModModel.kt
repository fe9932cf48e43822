package com.dalnovex.majorcineplex.model

/** One MOD showing that members vote for, with the movies it may show. */
class VotingModModel {
    var title: String? = null
    var movies: List<VotingMovieModel> = emptyList()
}
