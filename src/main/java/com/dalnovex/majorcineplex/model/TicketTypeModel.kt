/*
 * A ticket type, described only by its description text.
 */
package com.dalnovex.majorcineplex.model

class TicketTypeModel {
    var description: String? = null
}
