package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.dalnovex.majorcineplex.model.response.LoginResponse
import com.dalnovex.majorcineplex.model.response.PasswordResetResponse
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface MembersService {

    @PUT("notifications/{notificationId}/read")
    fun readNotification(@Path("notificationId") notificationId: String): Single<BaseResponse>

    @POST("members/login")
    fun login(@Body body: RequestBody): Single<LoginResponse>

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
