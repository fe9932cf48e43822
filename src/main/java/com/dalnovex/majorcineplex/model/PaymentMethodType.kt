package com.dalnovex.majorcineplex.model

/** value is also the heading shown over the type's items. */
enum class PaymentMethodType(val value: String) {
    CREDIT_DEBIT("Credit / Debit Card"),
    ONLINE_BANKING("Online Banking"),
    E_WALLET("E-Wallet")
}
