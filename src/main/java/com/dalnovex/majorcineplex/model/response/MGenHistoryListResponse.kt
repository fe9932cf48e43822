/*
 * Point or M-Cash history list; null when the server sends none.
 */
package com.dalnovex.majorcineplex.model.response

class MGenHistoryListResponse : BaseResponse() {
    var result: ArrayList<MGenHistoryModel>? = null
}
