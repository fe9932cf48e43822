/*
 * The body that completes a seat booking. Gson uses these property names as the JSON keys,
 * including the snake_case showtime_session_type.
 */
package com.dalnovex.majorcineplex.model.request

class CompleteSeatsBookingRequest(
    val userSessionId: String,
    val sessionId: String,
    val userEmail: String,
    val userPhone: String,
    val paymentInfo: PaymentInfoComplete,
    val promotionCodes: Array<String>,
    val cinemaId: String,
    val vistaSessionId: String,
    val listSeat: List<Seat>,
    val deviceType: String,
    val showtime_session_type: String
)
