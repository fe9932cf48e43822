// Server stand-in (see StubServer.kt): the coming-soon list, movies sorted by release date under
// a header row for each month.
package com.dalnovex.majorcineplex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StubServer.moviesRoutes() {
    route("GET", "mobile-api/mobile/movies/coming-soon") {
        val movies = state.getAsJsonArray("comingSoonMovies").map { it.asJsonObject }
            .sortedBy { it.get("releaseDate").asString }
        if (movies.isEmpty()) {
            error(404, "No movies are coming soon")
        } else {
            val rows = JsonArray()
            var month: String? = null
            movies.forEach { movie ->
                val releaseMonth = movie.get("releaseDate").asString.take(7)
                if (releaseMonth != month) {
                    month = releaseMonth
                    rows.add(JsonObject().apply {
                        addProperty("typeDisplay", 1)
                        addProperty("messageComingSoonHeader", releaseMonth)
                    })
                }
                rows.add(movie.deepCopy().apply { addProperty("typeDisplay", 0) })
            }
            json(JsonObject().apply {
                addProperty("code", 200)
                add("comingSoonDisplayModel", rows)
                addProperty("start", movies.first().get("releaseDate").asString.take(7))
                addProperty("end", month)
            })
        }
    }
}
