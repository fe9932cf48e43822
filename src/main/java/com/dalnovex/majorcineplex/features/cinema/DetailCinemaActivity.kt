/*
 * Shows one cinema: the start intent carries the cinema as Gson JSON, the activity passes that
 * string to the map fragment it adds, and its public methods let the hosted page set the title and
 * the action bar icons.
 */
package com.dalnovex.majorcineplex.features.cinema

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.model.CinemaModel
import com.google.gson.Gson

/** A cinema's detail: its location page under the screen's action bar. */
class DetailCinemaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start, because after a restore the fragment
        // manager already holds it and a second add would stack a copy.
        if (savedInstanceState == null) {
            addFragment(R.id.fl_fragment_container,
                CinemaDetailMapFragment.newInstance(intent.getStringExtra(CINEMA_OBJECT_BUNDLE_KEY) ?: ""), false)
        }
    }

    fun changeTitle(title: String) {
        updateActionBarTitle(title)
    }

    /** A page under the cinema keeps only the back icon on the left. */
    fun setHideChildImageLeft() {
        showActionBarLeft(true, false)
        // The left text view is hidden by id after showActionBarLeft; the safe call skips this
        // when the layout has no such view.
        findViewById<View>(R.id.tv_action_bar_left)?.visibility = View.GONE
    }

    fun setShowImageRight(isShow: Boolean) {
        showActionBarRight(isShow)
    }

    companion object {
        const val CINEMA_OBJECT_BUNDLE_KEY = "DetailCinemaActivity:CINEMA_OBJECT_BUNDLE_KEY"

        /**
         * The cinema is sent as a JSON string, so the receiving page must parse it back into
         * CinemaModel with Gson.
         */
        fun getStartIntent(context: Context, cinema: CinemaModel): Intent =
            Intent(context, DetailCinemaActivity::class.java).putExtra(CINEMA_OBJECT_BUNDLE_KEY, Gson().toJson(cinema))
    }
}
