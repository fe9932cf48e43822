/*
 * The body that pairs a user session with a KBank customer id.
 */
package com.dalnovex.majorcineplex.model.request

class CreateKBankStroePaymentRequest(
    val user_session_id: String,
    val customer_id: String
)
