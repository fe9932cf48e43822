// Server stand-in (see StubServer.kt): K-Bank card payments (create, store the card, update with
// the charge), completing a booking after payment, and the order behind a transaction number.
package com.dalnovex.majorcineplex.server

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal fun StubServer.paymentsRoutes() {
    val payments = state.getAsJsonObject("payments")
    val orders = payments.getAsJsonArray("orders")
    val customers = payments.getAsJsonObject("customers")
    val bookings = payments.getAsJsonArray("bookings")
    fun session(id: String?) = payments.getAsJsonArray("sessions").map { it.asJsonObject }
        .firstOrNull { it.get("sessionId").asString == id }
    fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    route("POST", "mobile-api/mobile/payment/kbank/create") { call ->
        val body = call.body
        val amount = body.text("amt").toBigDecimalOrNull()
        when {
            session(body.text("session_id")) == null ->
                error(404, "Showtime ${body.text("session_id")} is not open for sale")
            amount == null || amount.signum() <= 0 -> error(400, "Amount ${body.text("amt")} is not valid")
            else -> {
                val orderId = "ORD%06d".format(orders.size() + 1)
                val loginToken = call.request.getHeader("loginToken")
                val customerId = if (loginToken.isNullOrEmpty()) "" else customers.get(loginToken)?.asString
                    ?: "CUS%04d".format(customers.size() + 1).also { customers.addProperty(loginToken, it) }
                orders.add(body.deepCopy().apply {
                    addProperty("order_id", orderId)
                    addProperty("customer_id", customerId)
                    addProperty("status", "created")
                })
                json(mapOf("code" to 200, "message" to "Payment $orderId created", "result" to mapOf(
                    "merchant_id" to payments.text("merchantId"), "order_id" to orderId, "customer_id" to customerId)))
            }
        }
    }

    route("POST", "mobile-api/mobile/payment/kbank/update") { call ->
        val order = orders.map { it.asJsonObject }.firstOrNull { it.text("order_id") == call.body.text("order_id") }
        when {
            order == null -> error(404, "Order ${call.body.text("order_id")} was not found")
            call.body.text("charge_id").isEmpty() -> error(400, "The charge id is missing")
            else -> {
                order.addProperty("charge_id", call.body.text("charge_id"))
                order.addProperty("status", "paid")
                json(mapOf("code" to 200, "message" to "Order ${order.text("order_id")} is paid"))
            }
        }
    }

    route("POST", "mobile-api/mobile/payment/kbank/store-card") { call ->
        val customerId = call.body.text("customer_id")
        if (customers.entrySet().none { it.value.asString == customerId }) {
            error(404, "Customer $customerId was not found")
        } else {
            val cards = payments.getAsJsonArray("storedCards")
            if (!cards.contains(JsonPrimitive(customerId))) cards.add(customerId)
            json(mapOf("code" to 200, "message" to "The card of $customerId is stored"))
        }
    }

    route("POST", "mobile-api/mobile/ticket/complete") { call ->
        val body = call.body
        val session = session(body.text("sessionId"))?.takeIf { it.text("cinemaId") == body.text("cinemaId") }
        val paymentInfo = body.getAsJsonObject("paymentInfo") ?: JsonObject()
        val seats = body.getAsJsonArray("listSeat")?.map { it.asJsonObject.let { s -> s.text("marker") + s.text("id") } }.orEmpty()
        val soldSeats = session?.getAsJsonArray("soldSeats")
        val taken = seats.filter { soldSeats?.contains(JsonPrimitive(it)) == true }
        val amount = paymentInfo.text("amt").toBigDecimalOrNull()
        when {
            session == null -> error(404, "Showtime ${body.text("sessionId")} of cinema ${body.text("cinemaId")} was not found")
            paymentInfo.text("charge_id").isEmpty() || paymentInfo.text("merchant_id") != payments.text("merchantId") ->
                error(402, "The payment was not made")
            amount == null || amount.signum() <= 0 -> error(400, "Amount ${paymentInfo.text("amt")} is not valid")
            seats.isEmpty() -> error(400, "No seats were chosen")
            taken.isNotEmpty() -> error(500, "Seat ${taken.joinToString(", ")} is already sold")
            else -> {
                seats.forEach { soldSeats!!.add(it) }
                val transNumber = "T%05d".format(bookings.size() + 1)
                bookings.add(JsonObject().apply {
                    addProperty("transNumber", transNumber)
                    listOf("sessionId", "movieName", "cinemaName", "screenName", "showDate", "showTime")
                        .forEach { add(it, session.get(it)) }
                    addProperty("seats", seats.joinToString(", "))
                    addProperty("amount", amount.movePointRight(2).toInt())
                    addProperty("chargeId", paymentInfo.text("charge_id"))
                })
                json(mapOf("code" to 200, "message" to "Booking $transNumber is complete",
                    "completeSeatsBookingModel" to mapOf("transNumber" to transNumber)))
            }
        }
    }

    route("GET", "api/order/([^/]+)") { call ->
        val booking = bookings.map { it.asJsonObject }.firstOrNull { it.text("transNumber") == call.groups[0] }
        if (booking == null) error(404, "Order ${call.groups[0]} was not found")
        else json(booking.deepCopy().apply { addProperty("code", 200) })
    }
}
