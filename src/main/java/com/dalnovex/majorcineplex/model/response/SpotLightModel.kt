/*
 * Image and title pair, both nullable, without a server code or message.
 */
package com.dalnovex.majorcineplex.model.response

class SpotLightModel {
    var image: String? = null
    var title: String? = null
}
