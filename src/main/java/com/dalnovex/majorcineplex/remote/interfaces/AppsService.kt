/*
 * Declares app-level endpoints whose relative paths resolve against the base URL set in
 * ServiceFactory. Methods returning Call run only when the caller executes or enqueues them.
 * Single methods go through the RxJava 2 adapter and start on subscription.
 */
package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.CheckPaymentResponse
import com.dalnovex.majorcineplex.model.VersionResponse
import com.dalnovex.majorcineplex.model.response.AppHomeStoryResponse
import com.dalnovex.majorcineplex.model.response.AppInitResponse
import com.dalnovex.majorcineplex.model.response.CinemaLocationResponse

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AppsService {


    @GET("locations")
    fun getCinemaLocations(): Call<CinemaLocationResponse>

    @GET("app/quotes")
    fun getAppHomeStory(): Call<AppHomeStoryResponse>




    @GET("check_version")
    fun checkForceUpdate(@Query("os") os:String,@Query("version") versionCode:String): Single<VersionResponse>

    @GET("app/init")
    fun getInitTrailer(): Single<AppInitResponse>


    @GET("get_payment_status")
    fun checkPaymentStatus(): Single<CheckPaymentResponse>

}
