// Server stand-in (see StubServer.kt): the seat plan of a showing and seats held for a user
// session, K-Bank card payments (create, store the card, update with the charge), completing a
// booking after payment, the ABA reservation, and the order behind a transaction number.
package com.dalnovex.majorcineplex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.security.MessageDigest
import java.util.UUID
import okhttp3.mockwebserver.MockResponse

internal fun StubServer.paymentsRoutes() {
    val payments = state.getAsJsonObject("payments")
    val orders = payments.getAsJsonArray("orders")
    val customers = payments.getAsJsonObject("customers")
    val bookings = payments.getAsJsonArray("bookings")
    fun session(id: String?) = payments.getAsJsonArray("sessions").map { it.asJsonObject }
        .firstOrNull { it.get("sessionId").asString == id }
    fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    fun show(cinemaId: String?, sessionId: String?) = session(sessionId)?.takeIf { it.text("cinemaId") == cinemaId }
    fun notFound(cinemaId: String?, sessionId: String?) = error(404, "Showtime $sessionId of cinema $cinemaId was not found")
    fun JsonObject.held(): JsonObject = getAsJsonObject("held") ?: JsonObject().also { add("held", it) }
    fun JsonArray?.seatNames() = this?.map { it.asJsonObject.let { s -> s.text("marker") + s.text("id") } }.orEmpty()

    /** Sells [seats] of [session] and records the booking; answers its transaction number. */
    fun book(session: JsonObject, seats: List<String>, amount: Int, with: JsonObject.() -> Unit): String {
        seats.forEach { session.getAsJsonArray("soldSeats").add(it) }
        val transNumber = "T%05d".format(bookings.size() + 1)
        bookings.add(JsonObject().apply {
            addProperty("transNumber", transNumber)
            listOf("sessionId", "movieName", "cinemaName", "screenName", "showDate", "showTime")
                .forEach { add(it, session.get(it)) }
            addProperty("seats", seats.joinToString(", "))
            addProperty("amount", amount)
            with()
        })
        return transNumber
    }

    fun booked(transNumber: String) = json(mapOf("code" to 200, "message" to "Booking $transNumber is complete",
        "completeSeatsBookingModel" to mapOf("transNumber" to transNumber)))

    /** The seats [body]'s user session holds, booked by [answer]; refused when nothing is held. */
    fun bookHeld(body: JsonObject, answer: (JsonObject, List<String>, Int) -> MockResponse): MockResponse {
        val session = show(body.text("cinemaId"), body.text("sessionId"))
            ?: return notFound(body.text("cinemaId"), body.text("sessionId"))
        val seats = session.held().remove(body.text("userSessionId"))?.asJsonArray?.map { it.asString }
            ?: return error(404, "No seats are held for ${body.text("userSessionId")}")
        return answer(session, seats, seats.size * session.get("price").asInt)
    }

    route("GET", "mobile-api/mobile/seat/seat-plan") { call ->
        val (cinemaId, sessionId) = call.query("cinema_id") to call.query("session_id")
        val session = show(cinemaId, sessionId)
        if (session == null) notFound(cinemaId, sessionId) else json(mapOf("code" to 200,
            "seats" to session.text("rows").flatMap { row ->
                (1..session.get("seatsPerRow").asInt).map { mapOf("marker" to "$row", "id" to "$it", "seatName" to "$row$it") }
            },
            "soldSeats" to session.getAsJsonArray("soldSeats"),
            "movie" to mapOf("name" to session.text("movieName")),
            "cinema" to state.getAsJsonArray("cinemas").firstOrNull { it.asJsonObject.text("id") == cinemaId },
            "screen" to mapOf("screenName" to session.text("screenName")),
            "showtime" to mapOf("sessionId" to sessionId, "spotLightShowTime" to session.text("showDate"), "mTime" to session.text("showTime"))))
    }

    route("POST", "mobile-api/mobile/seat/setseat") { call ->
        val session = show(call.body.text("cinemaId"), call.body.text("sessionId"))
        val seats = call.body.getAsJsonArray("listSeat").seatNames()
        val unavailable = session?.let { it.getAsJsonArray("soldSeats") + it.held().entrySet().flatMap { h -> h.value.asJsonArray } }.orEmpty()
        val taken = seats.filter { JsonPrimitive(it) in unavailable }
        when {
            session == null -> notFound(call.body.text("cinemaId"), call.body.text("sessionId"))
            seats.isEmpty() -> error(400, "No seats were chosen")
            taken.isNotEmpty() -> error(409, "Seat ${taken.joinToString(", ")} is already taken")
            else -> {
                val userSessionId = UUID.randomUUID().toString()
                session.held().add(userSessionId, JsonArray().apply { seats.forEach { add(it) } })
                json(mapOf("code" to 200, "userSessionId" to userSessionId, "amount" to seats.size * session.get("price").asInt))
            }
        }
    }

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
        val session = show(body.text("cinemaId"), body.text("sessionId"))
        val paymentInfo = body.getAsJsonObject("paymentInfo") ?: JsonObject()
        val seats = body.getAsJsonArray("listSeat").seatNames()
        val soldSeats = session?.getAsJsonArray("soldSeats")
        val taken = seats.filter { soldSeats?.contains(JsonPrimitive(it)) == true }
        val amount = paymentInfo.text("amt").toBigDecimalOrNull()
        when {
            session == null -> notFound(body.text("cinemaId"), body.text("sessionId"))
            paymentInfo.text("charge_id").isEmpty() || paymentInfo.text("merchant_id") != payments.text("merchantId") ->
                error(402, "The payment was not made")
            amount == null || amount.signum() <= 0 -> error(400, "Amount ${paymentInfo.text("amt")} is not valid")
            seats.isEmpty() -> error(400, "No seats were chosen")
            taken.isNotEmpty() -> error(500, "Seat ${taken.joinToString(", ")} is already sold")
            else -> {
                booked(book(session, seats, amount.movePointRight(2).toInt()) {
                    addProperty("chargeId", paymentInfo.text("charge_id"))
                })
            }
        }
    }

    route("POST", "mobile-api/mobile/seat/complete") { call ->
        val order = orders.map { it.asJsonObject }.lastOrNull { it.text("user_session_id") == call.body.text("userSessionId") }
        if (order == null) error(402, "The payment was not made") else bookHeld(call.body) { session, seats, amount ->
            booked(book(session, seats, amount) { addProperty("orderId", order.text("order_id")) })
        }
    }

    route("POST", "api/booking") { call ->
        bookHeld(call.body) { session, seats, amount ->
            val transNumber = book(session, seats, amount) { addProperty("status", "reserved") }
            val hash = MessageDigest.getInstance("SHA-256").digest("$transNumber|$amount|${payments.text("merchantId")}".toByteArray())
                .joinToString("") { "%02x".format(it) }
            json(mapOf("code" to 200, "transNumber" to transNumber, "hash" to hash,
                "paymentUrl" to "${payments.text("gatewayUrl")}?tran=$transNumber"))
        }
    }

    route("GET", "api/order/([^/]+)") { call ->
        val booking = bookings.map { it.asJsonObject }.firstOrNull { it.text("transNumber") == call.groups[0] }
        if (booking == null) error(404, "Order ${call.groups[0]} was not found")
        else json(booking.deepCopy().apply { addProperty("code", 200) })
    }
}
