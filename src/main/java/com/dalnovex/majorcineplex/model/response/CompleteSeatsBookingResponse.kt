/*
 * Wraps the completed booking's model under the base code and message.
 */
package com.dalnovex.majorcineplex.model.response

class CompleteSeatsBookingResponse : BaseResponse() {
    var completeSeatsBookingModel: CompleteSeatsBookingModel? = null
}
