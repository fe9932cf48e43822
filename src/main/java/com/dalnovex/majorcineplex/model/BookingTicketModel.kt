/*
 * Collects a booking's movie, cinema, screen, showtime, seats, buyer details and amounts.
 * TicketPreviewFragment receives it as Gson JSON and reads only the names, the seat text, the
 * showtime and totalAmount, which is kept in satang and defaults to 0.
 */
package com.dalnovex.majorcineplex.model

import com.dalnovex.majorcineplex.model.request.Seat

class BookingTicketModel {
    var mCinemaModel: CinemaModel? = null
    var mShowtimeModel: ShowtimeModel? = null
    var cinemaId: String? = null
    var movieId: String? = null
    var mMovieModel: MovieModel? = null
    var mScreenModel: ScreenModel? = null
    var mUserFirstname: String? = null
    var mUserLastname: String? = null
    var mUserEmail: String? = null
    var mUserPhone: String? = null
    /** In satang, like totalAmount. */
    var costAmount: Int? = null
    var totalAmount: Int = 0
    var selectedSeatsText: String? = null
    var mSelectedSeatingList: List<Seat>? = null
    val mFriendsGoWithList: ArrayList<MemberProfileModel> = arrayListOf()
    var mSelectedSnacksList: List<SnackModel>? = null
    var mTicketTypes: List<TicketTypeModel>? = null
    var mUsedTicketPromotionModel: ArrayList<String>? = null
    var showtimeSessionType: String? = null
}
