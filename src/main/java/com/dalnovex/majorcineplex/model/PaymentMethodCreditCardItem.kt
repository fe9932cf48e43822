package com.dalnovex.majorcineplex.model

/** The credit/debit entry: new cards go through K-Online when isUseKOnline is set. */
class PaymentMethodCreditCardItem : PaymentBaseItem() {
    var isUseKOnline: Boolean = true
}
