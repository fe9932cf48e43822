/*
 * Runs the full MainActivity against a StubServer and checks the coming-soon page inside the
 * movies tab. It covers the list of month headers and movies, its three layouts, the month
 * calendar that both drives and follows the list, and what happens when the list is refused or has
 * an empty month. Each test changes the server's state if it needs to, then launch() builds the
 * activity and idles the main looper until the page's list has rows. The helpers find the page
 * through the tab's child fragment manager by its tag, so they need launch() to have run first.
 */
package com.dalnovex.majorcineplex.movies

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.account.app
import com.dalnovex.majorcineplex.features.movie.fastbuy.FastBuyActivity
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.tabbar.TabMoviesComingSoonChildFragment
import com.dalnovex.majorcineplex.tabbar.TabMoviesFragment
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.jay.widget.StickyHeadersLinearLayoutManager
import com.jay.widget.StickyHeadersStaggeredGridLayoutManager
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_tab_movies_coming_soon_child.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class ComingSoonTest {
    /**
     * Each test instance gets a fresh server, and tearDown stops it.
     */
    private val server = StubServer().start()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // The static coming-soon model is reset so that nothing left from an earlier test carries
        // into this one.
        Constant.serverUrl = server.url
        // Set before each launch so every test starts past the first launch.
        SharedPreferenceHelper.getInstance(app).firstLaunch = false
        Constant.commingSoonModel = null
        // Switched off in the stub's state so the launch does not depend on the popup.
        server.state.getAsJsonObject("popup").addProperty("on", 0)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Advances the main looper by two seconds of virtual time and runs the tasks that fall due in
     * that span.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * single() fails the test if the activity holds no movies tab or more than one.
     */
    private fun tab() = activity.supportFragmentManager.fragments.filterIsInstance<TabMoviesFragment>().single()

    /**
     * Null until the tab has added the page under its "comingsoon" tag.
     */
    private fun page() = tab().childFragmentManager.findFragmentByTag("comingsoon") as TabMoviesComingSoonChildFragment?

    private fun list(): RecyclerView = page()!!.requireView().recycler_view

    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Settles inside the wait, so queued work keeps running until the list has at least one
        // child.
        idleUntil { settle(); page()?.view?.recycler_view?.childCount ?: 0 > 0 }
    }

    /**
     * The smallest first-visible position across the grid's spans.
     */
    private fun firstVisible() = (list().layoutManager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(null).minOrNull()

    /**
     * The calendar's children are month cells, and the selected month is the only one at full
     * alpha.
     */
    private fun cells() = page()!!.requireView().calendarView.let { cv -> (0 until cv.childCount).map { cv.getChildAt(it) as TextView } }

    private fun calendarCell(month: String) = cells().single { it.text == month }

    private fun selectedMonth(): String = cells().single { it.alpha == 1f }.text.toString()

    /**
     * Null when no AlertDialog has been shown.
     */
    private fun messageDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theServersMoviesShowUnderMonthHeadersInTheThreeLayouts() {
        launch()
        // There are 16 rows: month headers plus movies. Row 0 is the January header and row 1 is
        // its first movie.
        assertEquals(16, list().adapter!!.itemCount)
        assertEquals("January 2027", (row(0) as TextView).text.toString())
        assertEquals(2, (list().layoutManager as StickyHeadersStaggeredGridLayoutManager<*>).spanCount)
        assertEquals("EMBER FALLS", row(1).findViewById<TextView>(R.id.tv_movie_name).text.toString())
        assertEquals("08 January 2027", row(1).findViewById<TextView>(R.id.tv_movie_date).text.toString())

        // Type 1 rebinds the list into a three-span grid. Type 2 rebinds it into a linear list
        // whose rows show the name in its own case and the duration as text.
        page()!!.updateMoviesViewingType(1)
        settle()
        assertEquals(3, (list().layoutManager as StickyHeadersStaggeredGridLayoutManager<*>).spanCount)
        assertEquals("TIDEBREAKER", row(2).findViewById<TextView>(R.id.tv_movie_name).text.toString())

        page()!!.updateMoviesViewingType(2)
        settle()
        assertTrue(list().layoutManager is StickyHeadersLinearLayoutManager<*>)
        assertEquals("Tidebreaker", row(2).findViewById<TextView>(R.id.actv_movie_name).text.toString())
        assertEquals("2 h 15 min", row(2).findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun calendarAndListFollowEachOtherAndTheTabsReselectGoesBackToTheFirstMonth() {
        launch()
        assertEquals("Jan", selectedMonth())

        // Tapping February scrolls the list so that position 4 comes first, and it marks that cell
        // as selected.
        calendarCell("Feb").performClick()
        settle()
        assertEquals(4, firstVisible())
        assertEquals("Feb", selectedMonth())

        // Scrolling in small steps until position 9 or later comes first makes the calendar follow
        // the list to March.
        while (firstVisible()!! < 9) list().scrollBy(0, 50)
        settle()
        assertEquals("Mar", selectedMonth())

        // Selecting the movies tab again scrolls back to the top and back to January.
        activity.navigation.selectedItemId = R.id.navigation_movies
        settle()
        assertEquals(0, firstVisible())
        assertEquals("Jan", selectedMonth())
    }

    @Test
    fun tappingAMovieOpensItsFastBuy() {
        launch()
        row(2).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FastBuyActivity::class.java.name, started.component!!.className)
        assertEquals("cs-202", started.getStringExtra(FastBuyActivity.MOVIE_ID_BUNDLE_KEY))
    }

    @Test
    fun aMonthWithoutMoviesLeavesTheListWhereItIs() {
        val movies = server.state.getAsJsonArray("comingSoonMovies")
        // Removes every March release so March has no rows. Tapping March after February must then
        // leave the list at February's position 4.
        movies.toList().filter { it.asJsonObject.get("releaseDate").asString.startsWith("2027-03") }.forEach { movies.remove(it) }
        launch()
        calendarCell("Feb").performClick()
        settle()
        calendarCell("Mar").performClick()
        settle()
        assertEquals(4, firstVisible())
    }

    @Test
    fun aRefusedListShowsTheServersMessageAndNoPage() {
        // Empties the list so the server refuses it. The activity then shows the server's message
        // in an AlertDialog and never adds the page.
        server.state.getAsJsonArray("comingSoonMovies").let { while (it.size() > 0) it.remove(0) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { settle(); messageDialog() != null }
        val message = messageDialog()!!.findViewById<TextView>(android.R.id.message)!!
        assertEquals("No movies are coming soon", message.text.toString())
        assertNull(page())
    }
}
