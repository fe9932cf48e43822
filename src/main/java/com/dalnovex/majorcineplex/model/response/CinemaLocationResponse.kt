/*
 * The server's cinema list; TabCinemasFragment treats a null list as empty.
 */
package com.dalnovex.majorcineplex.model.response

import com.dalnovex.majorcineplex.model.CinemaModel

class CinemaLocationResponse : BaseResponse() {
    var cinemas: List<CinemaModel>? = null
}
