// Server stand-in (see StubServer.kt): the member's M-Gen point and M-Cash histories and rewards,
// and adding an M-Cash card the server knows to the signed-in member (state key "money").
package com.dalnovex.majorcineplex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.moneyRoutes() {
    val money = state.getAsJsonObject("money")

    fun records(key: String, memberId: String) = JsonObject().apply {
        addProperty("code", 200)
        add("result", money.getAsJsonObject(key).getAsJsonArray(memberId) ?: JsonArray())
    }

    route("GET", "mobile-api/mobile/members/([^/]+)/points/history") { call -> json(records("points", call.groups[0])) }
    route("GET", "mobile-api/mobile/members/([^/]+)/mcash/history") { call -> json(records("mcashHistory", call.groups[0])) }
    route("GET", "mobile-api/mobile/members/([^/]+)/rewards") { call -> json(records("rewards", call.groups[0])) }

    route("POST", "mobile-api/mobile/mcash/cards") { call ->
        val token = call.request.getHeader("loginToken")
        val memberId = state.getAsJsonArray("accounts").map { it.asJsonObject }
            .firstOrNull { token != null && it.get("loginToken")?.asString == token }?.get("memberId")?.asString
        val cardNo = call.body.get("cardNumber")?.asString.orEmpty()
        val memberCards = money.getAsJsonObject("memberCards")
        when {
            memberId == null -> error(401, "Please sign in to add an M-Cash card")
            money.getAsJsonArray("cards").none { it.asJsonObject.get("strCardNo").asString == cardNo } ->
                error(404, "M-Cash card $cardNo was not found")
            memberCards.entrySet().any { (_, cards) -> cards.asJsonArray.any { it.asString == cardNo } } ->
                error(409, "M-Cash card $cardNo is already added")
            else -> {
                (memberCards.getAsJsonArray(memberId) ?: JsonArray().also { memberCards.add(memberId, it) }).add(cardNo)
                json(mapOf("code" to 200, "message" to "M-Cash card $cardNo is added"))
            }
        }
    }
}
