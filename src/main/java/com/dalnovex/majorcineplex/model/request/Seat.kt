package com.dalnovex.majorcineplex.model.request

/** A seat of the plan: its row marker and number ("A" and "5" make seat A5). */
class Seat {
    var marker: String? = null
    var id: String? = null
    var seatName: String? = null
}
