package com.dalnovex.majorcineplex.model.response

import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.MovieModel
import com.dalnovex.majorcineplex.model.ScreenModel
import com.dalnovex.majorcineplex.model.ShowtimeModel
import com.dalnovex.majorcineplex.model.request.Seat

/** The seats of a showing, row by row; soldSeats names the sold ones ("A1"). */
class SeatingPlanResponse : BaseResponse() {
    var seats: List<Seat>? = null
    var soldSeats: List<String>? = null
    var movie: MovieModel? = null
    var cinema: CinemaModel? = null
    var screen: ScreenModel? = null
    var showtime: ShowtimeModel? = null
}
