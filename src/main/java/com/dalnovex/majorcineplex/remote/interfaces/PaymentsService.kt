/*
 * Card-payment endpoints that take the authorization key and the login token as explicit headers
 * on every call. Retrofit leaves out a header whose value is null. The create call answers with
 * the order ids; the other two answer only with a code and a message.
 */
package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.dalnovex.majorcineplex.model.response.KBankPaymentResponse

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PaymentsService {

    /** Opens a K-Bank card payment: the answer carries the merchant, order and customer ids. */
    @POST("payment/kbank/create")
    fun requestKBankCreatePaymentCard(@Header("Authorization") authorizationKey: String?,
                                      @Header("loginToken") loginToken: String?,
                                      @Body body: RequestBody): Single<KBankPaymentResponse>

    /**
     * Sends the card to be kept for the member; success is read from code alone.
     */
    @POST("payment/kbank/store-card")
    fun requestKBankPaymentStoreCard(@Header("Authorization") authorizationKey: String?,
                                     @Header("loginToken") loginToken: String?,
                                     @Body body: RequestBody): Single<BaseResponse>

    /**
     * Sends a change to a stored card; like store-card, it returns only code and message.
     */
    @POST("payment/kbank/update")
    fun requestKBankUpdatePaymentCard(@Header("Authorization") authorizationKey: String?,
                                      @Header("loginToken") loginToken: String?,
                                      @Body body: RequestBody): Single<BaseResponse>
}
