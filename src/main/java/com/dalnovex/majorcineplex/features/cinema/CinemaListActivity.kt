/*
 * Hosts the cinema tab list, optionally filtered to a movie and a selected date, and forwards
 * search text to that list. getStartIntent puts the movie id and optional calendar into the
 * intent. onCreate reads them back with defaults and passes them to TabCinemasFragment. Search
 * queries go to the hosted fragment only if it is a BaseCinemasExpandListFragment.
 */
package com.dalnovex.majorcineplex.features.cinema

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.base.BaseCinemasExpandListFragment
import com.dalnovex.majorcineplex.tabbar.TabCinemasFragment
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrInterface

import java.util.Calendar

class CinemaListActivity : BaseActivity() {
    var slidrInterface: SlidrInterface? = null

    override fun getThemeId(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mShouldHideActionBar = true
        super.onCreate(savedInstanceState)
        // Slidr lets the user swipe to close the activity; the returned interface is kept so it
        // can be used later.
        slidrInterface = Slidr.attach(this)
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        var calendar: Calendar? = null
        var movieId: String = ""
        // When extras are missing, the movie id defaults to an empty string and the calendar stays
        // null.
        if (intent != null){
            movieId = intent.getStringExtra("MOVIE_ID_BUNDLE_KEY")?: ""
            // The extra is only used if it really is a Calendar; any other serializable value is
            // ignored.
            intent.getSerializableExtra("CALENDAR_SELECTED_BUNDLE_KEY")?.let { it ->
                if (it is Calendar){
                    calendar = it
                }
            }
        }
        addFragment(R.id.fl_fragment_container, TabCinemasFragment.newInstance(this, mPresenter, true, movieId, calendar), false)
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_fragment_container)
        // Returning false tells the search view that the query change was not fully handled here,
        // even after filtering.
        if (fragment != null && fragment is BaseCinemasExpandListFragment) {
            fragment.searchFilter(newText!!)
        }
        return false
    }

    companion object {
        /**
         * The calendar extra is written only when it is non-null, which matches the null default
         * that onCreate falls back to.
         */
        fun getStartIntent(activity: BaseActivity, movieId: String, selectedCalendat: Calendar? = null): Intent {
            val intent = Intent(activity, CinemaListActivity::class.java)
            intent.putExtra("MOVIE_ID_BUNDLE_KEY", movieId)
            selectedCalendat?.let {
                intent.putExtra("CALENDAR_SELECTED_BUNDLE_KEY", selectedCalendat)
            }

            return intent
        }
    }
}
