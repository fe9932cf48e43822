package com.dalnovex.majorcineplex.model

/** An entry of the payment-method list; methodType is a PaymentMethodType value. */
open class PaymentBaseItem {
    var methodType: String? = null
}
