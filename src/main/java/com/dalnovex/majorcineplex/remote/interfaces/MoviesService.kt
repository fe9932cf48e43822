/*
 * Declares the one endpoint for the coming-soon list, parsed into CommingSoonModel.
 */
package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.CommingSoonModel

import io.reactivex.Single

import retrofit2.http.GET

interface MoviesService {

    @GET("movies/coming-soon")
    fun getComingSoonMovies(): Single<CommingSoonModel>
}
