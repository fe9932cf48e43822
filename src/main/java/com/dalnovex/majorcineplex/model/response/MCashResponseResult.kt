/*
 * One stored card as the server sends it; the balance and last update arrive as strings, not
 * numbers.
 */
package com.dalnovex.majorcineplex.model.response

/** A member's M-Cash card. */
class MCashResponseResult {
    var name: String? = null
    var strCardNo: String? = null
    var strBalance: String? = null
    var isDefault: Boolean = false
    var image: String? = null
    var strLastUpdate: String? = null
}
