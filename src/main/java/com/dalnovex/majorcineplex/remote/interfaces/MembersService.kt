/*
 * Retrofit declarations for member, notification and password endpoints; each call returns an
 * RxJava Single that emits the parsed answer once. Bodies are prebuilt okhttp RequestBody values,
 * so the caller chooses their JSON and media type. Answers typed BaseResponse carry only a code
 * and a message.
 */
package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.AddMCashResponse
import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.dalnovex.majorcineplex.model.response.LoginResponse
import com.dalnovex.majorcineplex.model.response.MGenHistoryListResponse
import com.dalnovex.majorcineplex.model.response.MyRewardModel
import com.dalnovex.majorcineplex.model.response.PasswordResetResponse
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface MembersService {

    @PUT("notifications/{notificationId}/read")
    fun readNotification(@Path("notificationId") notificationId: String): Single<BaseResponse>

    @GET("members/{memberId}/points/history")
    fun getHistoryPointList(@Path("memberId") memberId: String?): Single<MGenHistoryListResponse>

    /**
     * Shares its list type with the point history; records from here fill the mCash fields.
     */
    @GET("members/{memberId}/mcash/history")
    fun getMCashHistoryList(@Path("memberId") memberId: String?): Single<MGenHistoryListResponse>

    /** Adds the card to the signed-in member's M-Cash cards. */
    @POST("mcash/cards")
    fun addMcash(@Body body: RequestBody): Single<AddMCashResponse>

    @GET("members/{memberId}/rewards")
    fun getMyRewardList(@Path("memberId") memberId: String?): Single<MyRewardModel>
    @POST("members/login")
    fun login(@Body body: RequestBody): Single<LoginResponse>

    /**
     * Answers with the same LoginResponse as login, so one parser serves both.
     */
    @POST("members/register")
    fun register(@Body body: RequestBody): Single<LoginResponse>

    @POST("members/password/forgot")
    fun requestPasswordReset(@Body body: RequestBody): Single<PasswordResetResponse>

    @POST("members/password/verify")
    fun verifyResetCode(@Body body: RequestBody): Single<PasswordResetResponse>

    @POST("members/password/reset")
    fun resetPassword(@Body body: RequestBody): Single<BaseResponse>

    @POST("members/password/check")
    fun checkPassword(@Body body: RequestBody): Single<BaseResponse>
}
