// Server stand-in (see StubServer.kt): the landing popup, the app's opening trailer and reading
// a notification.
package com.dalnovex.majorcineplex.server

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

internal fun StubServer.appRoutes() {
    route("GET", "api/landing_page") { json(state.getAsJsonObject("popup")) }

    route("GET", "mobile-api/mobile/app/init") {
        val app = state.getAsJsonObject("app")
        json(mapOf("code" to 200, "trailer" to url + "files/" + app.get("trailerFile").asString, "poster" to app.get("poster").asString))
    }

    route("GET", "files/(.+)") { call ->
        val file = state.getAsJsonObject("files").get(call.groups[0])?.asString
        if (file == null) MockResponse().setResponseCode(404)
        else MockResponse().setBody(Buffer().writeUtf8(file))
    }

    route("PUT", "mobile-api/mobile/notifications/([^/]+)/read") { call ->
        val notification = state.getAsJsonArray("notifications").map { it.asJsonObject }
            .firstOrNull { it.get("id").asString == call.groups[0] }
        if (notification == null) {
            error(404, "Notification ${call.groups[0]} was not found")
        } else {
            notification.addProperty("isRead", true)
            json(mapOf("code" to 200, "message" to "Notification ${call.groups[0]} is read"))
        }
    }
}
