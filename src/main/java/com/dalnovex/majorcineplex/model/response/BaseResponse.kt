package com.dalnovex.majorcineplex.model.response

open class BaseResponse {
    var code: Int? = null
    var message: String? = null
}
