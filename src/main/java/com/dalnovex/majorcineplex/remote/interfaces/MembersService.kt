package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.PUT
import retrofit2.http.Path

interface MembersService {

    @PUT("notifications/{notificationId}/read")
    fun readNotification(@Path("notificationId") notificationId: String): Single<BaseResponse>
}
