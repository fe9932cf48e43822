/*
 * Builds fixed sample lists from local drawables and literal text, not from the server. makeMovies
 * and makeHistoryMovies go through movie(), and makeVotingMods wraps pairs made by voting() in
 * titled groups. Each call returns new objects, so a screen may change them without affecting the
 * next call.
 */
package com.dalnovex.majorcineplex.utils

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.MovieModel
import com.dalnovex.majorcineplex.model.MovieTimeModel
import com.dalnovex.majorcineplex.model.VotingModModel
import com.dalnovex.majorcineplex.model.VotingMovieModel

/** The MOD (movie on demand) data kept in the app: this week's showings, past showings and the votes. */
object CinemasDataFactory {

    fun makeMovies(): List<MovieModel> = listOf(
        movie(R.drawable.mod_poster_1, "The Last Harbour", "Sat 19 Dec", "Theatre 4", "EN/TH", "13:00", "16:30"),
        movie(R.drawable.mod_poster_2, "Monsoon Road", "Sun 20 Dec", "Theatre 7", "TH", "15:45", "19:00"),
        movie(R.drawable.mod_poster_3, "Paper Kites", "Sat 26 Dec", "Theatre 2", "EN", "11:00", "14:15")
    )

    fun makeHistoryMovies(): List<MovieModel> = listOf(
        movie(R.drawable.mod_poster_3, "Night Market", "Sat 5 Dec", "Theatre 4", "TH", "18:00"),
        movie(R.drawable.mod_poster_1, "Blue Lantern", "Sat 28 Nov", "Theatre 7", "EN", "20:00"),
        movie(R.drawable.mod_poster_2, "River of Stars", "Sat 21 Nov", "Theatre 2", "EN/TH", "17:30")
    )

    fun makeVotingMods(): List<VotingModModel> = listOf(
        VotingModModel().apply {
            title = "Sat 2 Jan, 19:00"
            movies = listOf(
                voting(R.drawable.mod_poster_1, "The Last Harbour", 12, 50, "Sat 2 Jan", "19:00"),
                voting(R.drawable.mod_poster_2, "Monsoon Road", 30, 50, "Sat 2 Jan", "19:00")
            )
        },
        VotingModModel().apply {
            title = "Sun 3 Jan, 14:00"
            movies = listOf(
                voting(R.drawable.mod_poster_3, "Paper Kites", 7, 40, "Sun 3 Jan", "14:00"),
                voting(R.drawable.mod_poster_2, "River of Stars", 21, 40, "Sun 3 Jan", "14:00")
            )
        }
    )

    private fun movie(avatar: Int, name: String, day: String, theatre: String, language: String, vararg hours: String) =
        MovieModel().apply {
            this.avatar = avatar
            // Every sample showing uses this same cinema name.
            cinemaName = "Major Platinum Cineplex Aeon Mall"
            theatreNumber = theatre
            lang = language
            movieName = name
            showingDay = day
            // One time entry per hour given, with only the first selected. "13:00" and "16:30"
            // give two times with 13:00 selected; each history entry has just one.
            listTime = hours.mapIndexed { index, hour ->
                MovieTimeModel().apply {
                    this.hour = hour
                    isSelected = index == 0
                }
            }
        }

    /**
     * votes goes to voting and seats to numVoting, for example 12 and 50. Theatre, language and
     * cinema are the same for every entry, whatever the arguments.
     */
    private fun voting(avatar: Int, name: String, votes: Int, seats: Int, day: String, hour: String) =
        VotingMovieModel().apply {
            this.avatar = avatar
            voting = votes
            numVoting = seats
            cinemaName = "Major Platinum Cineplex Aeon Mall"
            theatreNumber = "Theatre 4"
            lang = "EN/TH"
            movieName = name
            showingDay = day
            showingHour = hour
        }
}
