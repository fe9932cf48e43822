/*
 * Holds an email and a phone as process-wide mutable values, null until set.
 */
package com.dalnovex.majorcineplex.utils

object PaymentUtils {

    object PGWPaymentNew {
        var email: String? = null
        var phone: String? = null
    }
}
