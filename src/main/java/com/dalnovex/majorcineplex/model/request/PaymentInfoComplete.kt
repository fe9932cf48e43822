/*
 * Payment details sent when a booking is completed; each field defaults to an empty string, and
 * the class is Serializable.
 */
package com.dalnovex.majorcineplex.model.request

import java.io.Serializable

class PaymentInfoComplete : Serializable {
    var amt: String = ""
    var charge_id: String = ""
    var pan: String = ""
    var order_type: String = ""
    var merchant_id: String = ""
}
