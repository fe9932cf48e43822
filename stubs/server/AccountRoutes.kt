// Server stand-in (see StubServer.kt): members' sign-in, registration, the forgotten-password
// reset by a one-time code (the codes "sent" are kept in sentCodes, the stand-in's SMS/mail
// outbox) and the password check of a signed-in member.
package com.dalnovex.majorcineplex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Random
import java.util.UUID
import okhttp3.mockwebserver.MockResponse

internal fun StubServer.accountRoutes() {
    val random = Random()
    val accounts: () -> List<JsonObject> = { state.getAsJsonArray("accounts").map { it.asJsonObject } }
    val resets: () -> JsonArray = { state.getAsJsonArray("passwordResets") }
    fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    fun signedIn(account: JsonObject, message: String): MockResponse {
        val token = UUID.randomUUID().toString()
        account.addProperty("loginToken", token)
        val profile = JsonObject()
        listOf("memberId", "userName", "email", "phone", "memberType", "noOfUnread").forEach { key ->
            account.get(key)?.let { profile.add(key, it) }
        }
        return json(JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", message)
            addProperty("loginToken", token)
            addProperty("authorizationKey", UUID.randomUUID().toString())
            add("memberProfile", profile)
        })
    }

    route("POST", "mobile-api/mobile/members/login") { call ->
        val username = call.body.str("username").orEmpty()
        val account = accounts().firstOrNull { it.str("memberId") == username || it.str("email").equals(username, true) }
        if (account == null || account.str("password") != call.body.str("password")) {
            error(401, "The member ID, email or password is incorrect")
        } else {
            signedIn(account, "Welcome, ${account.str("userName")}")
        }
    }

    route("POST", "mobile-api/mobile/members/register") { call ->
        val email = call.body.str("email").orEmpty()
        val phone = call.body.str("phone").orEmpty()
        val fields = listOf("userName", "email", "phone", "password")
        when {
            fields.any { call.body.str(it).isNullOrBlank() } -> error(400, "Every field is required")
            accounts().any { it.str("email").equals(email, true) } -> error(409, "The email $email is already registered")
            accounts().any { it.str("phone") == phone } -> error(409, "The mobile number $phone is already registered")
            else -> {
                val next = accounts().mapNotNull { it.str("memberId")?.drop(1)?.toIntOrNull() }.maxOrNull() ?: 0
                val account = JsonObject()
                account.addProperty("memberId", "M%04d".format(next + 1))
                fields.forEach { account.addProperty(it, call.body.str(it)) }
                account.addProperty("memberType", "NORMAL")
                account.addProperty("noOfUnread", 0)
                state.getAsJsonArray("accounts").add(account)
                signedIn(account, "Welcome, ${account.str("userName")}")
            }
        }
    }

    route("POST", "mobile-api/mobile/members/password/forgot") { call ->
        val value = call.body.str("value").orEmpty()
        val byPhone = call.body.str("type") == "PHONE"
        val account = accounts().firstOrNull { if (byPhone) it.str("phone") == value else it.str("email").equals(value, true) }
        if (account == null) {
            error(404, "No member has the ${if (byPhone) "mobile number" else "email"} $value")
        } else {
            val memberId = account.str("memberId")
            val reset = resets().map { it.asJsonObject }.firstOrNull { it.str("memberId") == memberId }
                ?: JsonObject().also {
                    it.addProperty("memberId", memberId)
                    it.addProperty("prefix", "${'A' + random.nextInt(26)}${1 + random.nextInt(9)}-")
                    resets().add(it)
                }
            val code = reset.str("prefix") + "%06d".format(random.nextInt(1000000))
            reset.addProperty("value", value)
            reset.addProperty("code", code)
            reset.remove("resetToken")
            state.getAsJsonArray("sentCodes").add(JsonObject().apply { addProperty("to", value); addProperty("code", code) })
            json(mapOf("code" to 200, "message" to "A code is sent to $value", "prefix" to reset.str("prefix")))
        }
    }

    route("POST", "mobile-api/mobile/members/password/verify") { call ->
        val reset = resets().map { it.asJsonObject }
            .firstOrNull { it.str("value") == call.body.str("value") && it.str("code") == call.body.str("code") }
        if (reset == null) {
            error(400, "The verification code is incorrect")
        } else {
            val token = UUID.randomUUID().toString()
            reset.addProperty("resetToken", token)
            json(mapOf("code" to 200, "message" to "The code is verified", "resetToken" to token))
        }
    }

    route("POST", "mobile-api/mobile/members/password/reset") { call ->
        val token = call.body.str("resetToken")
        val reset = resets().map { it.asJsonObject }.firstOrNull { token != null && it.str("resetToken") == token }
        if (reset == null) {
            error(400, "The reset has expired, please ask for a new code")
        } else {
            accounts().first { it.str("memberId") == reset.str("memberId") }.addProperty("password", call.body.str("password"))
            resets().remove(reset)
            json(mapOf("code" to 200, "message" to "Your password is changed. Please sign in with the new password"))
        }
    }

    route("POST", "mobile-api/mobile/members/password/check") { call ->
        val token = call.request.getHeader("loginToken")
        val account = accounts().firstOrNull { token != null && it.str("loginToken") == token }
        when {
            account == null -> error(501, "Your session has expired, please sign in again")
            account.str("password") != call.body.str("password") -> error(401, "The password is incorrect")
            else -> json(mapOf("code" to 200, "message" to "The password is confirmed"))
        }
    }
}
