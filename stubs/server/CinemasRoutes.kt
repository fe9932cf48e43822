// Server stand-in (see StubServer.kt): the cinemas and where they are.
package com.dalnovex.majorcineplex.server

internal fun StubServer.cinemasRoutes() {
    route("GET", "mobile-api/mobile/locations") {
        val cinemas = state.getAsJsonArray("cinemas")
        if (cinemas.size() == 0) error(404, "No cinemas are open")
        else json(mapOf("code" to 200, "cinemas" to cinemas))
    }
}
