/*
 * Declares banner and popup endpoints, each returning an RxJava Single.
 */
package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.BannerList
import com.dalnovex.majorcineplex.model.response.BannerListResponse
import com.dalnovex.majorcineplex.model.response.PopupResponse

import io.reactivex.Single

import retrofit2.http.GET

interface BannerService {

    /**
     * This is an absolute URL, so Retrofit ignores the base URL for this call.
     * ContentTypeInterceptor still rewrites its host prefix.
     */
    @GET("https://tickets.example/api/landing_page")
    fun getPopup(): Single<PopupResponse>

    @GET("banner/home")
    fun getBannerList(): Single<BannerListResponse>

    @GET("get_banner")
    fun getBannerHomePage(): Single<BannerList>


    @GET("get_banner_seat_plan")
    fun getBannerSeatPage(): Single<BannerList>

}
