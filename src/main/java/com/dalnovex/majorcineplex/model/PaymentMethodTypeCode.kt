/*
 * Codes a payment method can carry; K_PLUS is the only one.
 */
package com.dalnovex.majorcineplex.model

enum class PaymentMethodTypeCode {
    K_PLUS
}
