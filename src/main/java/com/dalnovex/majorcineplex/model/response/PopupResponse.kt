/*
 * Popup answer: an integer on flag and an image string.
 */
package com.dalnovex.majorcineplex.model.response

class PopupResponse : BaseResponse() {
    var on: Int? = null
    var image: String? = null
}
