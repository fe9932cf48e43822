/*
 * Serializable holder of a booking's transaction number, so it fits into a Bundle.
 */
package com.dalnovex.majorcineplex.model.response

import java.io.Serializable

class CompleteSeatsBookingModel : Serializable {
    var transNumber: String? = null
}
