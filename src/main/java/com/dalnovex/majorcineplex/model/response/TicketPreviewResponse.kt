/*
 * Ticket summary for one transaction. showDate and showTime arrive as separate strings, and the
 * seats arrive as one string rather than a list.
 */
package com.dalnovex.majorcineplex.model.response

class TicketPreviewResponse : BaseResponse() {
    var transNumber: String? = null
    var movieName: String? = null
    var cinemaName: String? = null
    var screenName: String? = null
    var seats: String? = null
    /** "yyyy-MM-dd" */
    var showDate: String? = null
    var showTime: String? = null
    /** In satang. */
    var amount: Int? = null
}
