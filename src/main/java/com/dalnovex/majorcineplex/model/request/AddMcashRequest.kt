/*
 * The body that adds an M-Cash card by its card number.
 */
package com.dalnovex.majorcineplex.model.request

class AddMcashRequest(var cardNumber: String)
