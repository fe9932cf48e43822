/*
 * Declares booking, seat, snack and ticket endpoints. Bodies are prebuilt RequestBody objects,
 * which Retrofit sends as given without the JSON converter, so callers must serialize them. The
 * reserve and pushback calls use absolute URLs and bypass the base URL path.
 */
package com.dalnovex.majorcineplex.remote.interfaces

import com.dalnovex.majorcineplex.model.response.AddSnacksResponse
import com.dalnovex.majorcineplex.model.response.CancelSeatResponse
import com.dalnovex.majorcineplex.model.response.CompleteSeatsBookingResponse
import com.dalnovex.majorcineplex.model.response.ReserveResponse
import com.dalnovex.majorcineplex.model.response.SeatingPlanResponse
import com.dalnovex.majorcineplex.model.response.SetSeatResponse
import com.dalnovex.majorcineplex.model.response.SnacksListResponse
import com.dalnovex.majorcineplex.model.response.StudentTicketResponse
import com.dalnovex.majorcineplex.model.response.TicketPreviewResponse
import com.dalnovex.majorcineplex.model.response.TicketsStatusResponse

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TicketingsService {


    /**
     * transNumber is URL-encoded into the path segment, so a slash in it cannot add segments.
     */
    @GET("https://tickets.example/api/order/{transNumber}")
    fun getBookingInformation(@Path("transNumber") transNumber:String): Single<TicketPreviewResponse>

    /**
     * reserveBooking and otpBooking share the ReserveResponse type, so callers read both results
     * the same way.
     */
    @Headers("Content-Type: application/json")
    @POST("https://tickets.example/api/booking")
    open fun reserveBooking(@Body body: RequestBody): Single<ReserveResponse>

    // pushback
    @Headers("Content-Type: application/json")
    @POST("https://tickets.example/api/pushback")
    open fun otpBooking(@Body body: RequestBody): Single<ReserveResponse>

    @GET("seat/seat-plan")
    fun getSeatPlan(@Query("cinema_id") cinema_id:String,
                    @Query("session_id")session_id:String,
                    @Query("os")os:String): Single<SeatingPlanResponse>


    @POST("seat/setseat")
    fun setSeat(@Body body: RequestBody): Single<SetSeatResponse>

    @POST("seat/complete")
    fun completeSeatsBooking(@Body body: RequestBody): Single<CompleteSeatsBookingResponse>

    @POST("seat/cancel")
    fun cancelSeat(@Body body: RequestBody): Single<CancelSeatResponse>

    @POST("seat/student")
    fun getStudentTicket(@Body requestBody: RequestBody): Single<StudentTicketResponse>


    @GET("snack_or_others/list")
    fun getSnacksList(@Query("cinema_id") cinemaId:String, @Query("user_session_id") sessionId:String) : Single<SnacksListResponse>

    @POST("snack_or_others/add")
    fun requestAddSnacks(@Body requestBody: RequestBody): Single<AddSnacksResponse>


    /**
     * Declared as POST with no body parameter, so Retrofit sends an empty request body.
     */
    @POST("seat/status")
    fun getTicketsStatus() : Single<TicketsStatusResponse>


    /**
     * Returns the same response type as completeSeatsBooking but posts to a different path.
     */
    @POST("ticket/complete")
    fun completeSeatsBookingExpress(@Body body: RequestBody): Single<CompleteSeatsBookingResponse>


}
