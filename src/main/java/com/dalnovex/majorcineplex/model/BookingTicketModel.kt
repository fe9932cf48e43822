package com.dalnovex.majorcineplex.model

class BookingTicketModel {
    var mCinemaModel: CinemaModel? = null
    var mShowtimeModel: ShowtimeModel? = null
    var cinemaId: String? = null
    var movieId: String? = null
}
