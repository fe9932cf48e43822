/*
 * Shows the movie details title and the movie id from the intent as text, and turns the action
 * bar's right text view into a link that opens the cinema list for this movie.
 */
package com.dalnovex.majorcineplex.features.movie.details.refactor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.cinema.CinemaListActivity

class NewMovieDetailsActivity : BaseActivity() {

    companion object {
        const val MOVIE_ID_BUNDLE_KEY = "NewMovieDetailsActivity:MOVIE_ID_BUNDLE_KEY"

        fun createIntent(context: Context, movieId: String?): Intent =
            Intent(context, NewMovieDetailsActivity::class.java).putExtra(MOVIE_ID_BUNDLE_KEY, movieId)
    }

    override fun layoutId(): Int = R.layout.activity_screen_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.movie_details_title))
        val movieId = intent.getStringExtra(MOVIE_ID_BUNDLE_KEY)
        findViewById<TextView>(R.id.tv_screen_info)?.text = movieId
        // Inside apply, text, visibility and the listener belong to the right text view.
        findViewById<TextView>(R.id.tv_action_bar_right)?.apply {
            text = getString(R.string.title_cinemas)
            visibility = View.VISIBLE
            // this@NewMovieDetailsActivity is needed because this is the TextView here; a missing
            // id is passed on as an empty string.
            setOnClickListener { startActivity(CinemaListActivity.getStartIntent(this@NewMovieDetailsActivity, movieId.orEmpty())) }
        }
    }
}
