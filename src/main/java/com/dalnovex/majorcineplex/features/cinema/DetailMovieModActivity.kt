package com.dalnovex.majorcineplex.features.cinema

import android.os.Bundle
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.movie.ModMovieListFragment

/** The MOD showings to vote for; "MOD_DETAIL_STRING" 1 comes from this week's movie, 0 from a banner's buy-now. */
class DetailMovieModActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isThisWeek = intent.getIntExtra("MOD_DETAIL_STRING", 0) == 1
        updateActionBarTitle(getString(if (isThisWeek) R.string.mod_this_week_title else R.string.mod_title))
        if (savedInstanceState == null) {
            addFragment(R.id.fl_fragment_container, ModMovieListFragment(), false)
        }
    }
}
