/*
 * Base answer plus two nullable strings, trailer and poster, left null when the server omits them.
 */
package com.dalnovex.majorcineplex.model.response

class AppInitResponse : BaseResponse() {
    var trailer: String? = null
    var poster: String? = null
}
