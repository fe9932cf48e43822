/*
 * The body that creates a KBank payment for an order; every value, amt included, is a string under
 * a snake_case key.
 */
package com.dalnovex.majorcineplex.model.request

class CreateKBankMainPaymentRequest(
    val user_session_id: String,
    val amt: String,
    val cinema_id: String,
    val email: String,
    val order_type: String,
    val phone: String,
    val description: String,
    val session_id: String,
    val charge_id: String,
    val order_id: String
)
