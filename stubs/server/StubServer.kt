// Stand-in for the app's server (tickets.example), which can't be had here: a MockWebServer whose
// dispatcher keeps members, cards, history, notifications, cinemas and orders in memory, seeded
// from seed.json, and computes each answer from that state and the request. Test scope: used by
// the tests and by the start command.
package com.dalnovex.majorcineplex.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer(seed: File = File("stubs/server/seed.json")) : Dispatcher() {

    class Call(val request: RecordedRequest, val groups: List<String>) {
        val body: JsonObject by lazy {
            JsonParser().parse(request.body.clone().readUtf8().ifEmpty { "{}" }).asJsonObject
        }

        fun query(name: String): String? = request.requestUrl.queryParameter(name)
    }

    private class Route(val method: String, val path: Regex, val answer: (Call) -> MockResponse)

    val state: JsonObject = JsonParser().parse(seed.readText()).asJsonObject
    private val routes = ArrayList<Route>()

    /** "METHOD path" of every request, in order. */
    val log: MutableList<String> = ArrayList()
    private val server = MockWebServer().also { it.dispatcher = this }

    /** The root the app's server setting points at, e.g. http://127.0.0.1:port/. */
    val url: String
        get() = server.url("/").toString()

    init {
        appRoutes()
        cinemasRoutes()
        paymentsRoutes()
        moneyRoutes()
        moviesRoutes()
        accountRoutes()
    }

    fun start(): StubServer = apply { server.start() }

    fun stop() = server.shutdown()

    /** [path] is a regex over the path without its leading slash; its groups reach the handler. */
    fun route(method: String, path: String, answer: (Call) -> MockResponse) {
        routes.add(Route(method, Regex(path), answer))
    }

    fun json(body: Any, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setBody(if (body is JsonElement) body.toString() else Gson().toJson(body))

    /** The app's error shape: HTTP 200 with its own code and message. */
    fun error(code: Int, message: String): MockResponse = json(mapOf("code" to code, "message" to message))

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val path = request.requestUrl.encodedPath().removePrefix("/")
        log.add("${request.method} $path")
        routes.firstNotNullOfOrNull { route ->
            route.path.matchEntire(path)?.takeIf { route.method == request.method }
                ?.let { route.answer(Call(request, it.groupValues.drop(1))) }
        } ?: MockResponse().setResponseCode(404).setBody("{\"message\":\"No endpoint ${request.method} /$path\"}")
    }
}
