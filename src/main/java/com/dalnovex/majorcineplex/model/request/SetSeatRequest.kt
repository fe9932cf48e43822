/*
 * Request body naming a cinema, a showing session and the seats to hold.
 */
package com.dalnovex.majorcineplex.model.request

class SetSeatRequest(val cinemaId: String, val sessionId: String, val listSeat: List<Seat>)
