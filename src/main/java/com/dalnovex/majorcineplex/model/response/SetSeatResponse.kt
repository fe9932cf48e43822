package com.dalnovex.majorcineplex.model.response

/** The seats are held for userSessionId; amount is their price in satang. */
class SetSeatResponse : BaseResponse() {
    var userSessionId: String? = null
    var amount: Int? = null
}
