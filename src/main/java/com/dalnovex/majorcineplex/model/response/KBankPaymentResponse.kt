/*
 * Payment-creation answer whose nested result holds three ids; result is null when the server
 * omits it.
 */
package com.dalnovex.majorcineplex.model.response

class KBankPaymentResponse : BaseResponse() {
    var result: Result? = null

    class Result {
        var merchant_id: String? = null
        var order_id: String? = null
        var customer_id: String? = null
    }
}
