/*
 * Covers the cinema list on the home screen's cinemas tab and in CinemaListActivity, with data
 * from StubServer. The list shows zone rows that expand to show their cinemas, and an action-bar
 * search filters them. rows reads every row's text after a large layout, and tapRow taps a row by
 * its text. startedCinema decodes the cinema passed to DetailCinemaActivity. Other tests cover
 * push routes, a movie's cinemas, a server refusal and the map-type labels.
 */
package com.dalnovex.majorcineplex.cinemas

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.cinema.CinemaDetailMapFragment
import com.dalnovex.majorcineplex.features.cinema.CinemaListActivity
import com.dalnovex.majorcineplex.features.cinema.DetailCinemaActivity
import com.dalnovex.majorcineplex.features.movie.details.refactor.NewMovieDetailsActivity
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.lang.reflect.Proxy
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class CinemasTest {
    /**
     * Created per test instance, and stopped in tearDown.
     */
    private val server = StubServer().start()

    @Before
    fun setUp() {
        Constant.serverUrl = server.url
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).firstLaunch = false
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun Activity.cinemaList(): RecyclerView = findViewById<RecyclerView>(R.id.rv_cinemas)!!

    /** The rows on screen, top to bottom: a zone's name or a cinema's name. */
    private fun RecyclerView.rows(): List<String> {
        // Lays the list out at 1080 by 4000, so every row of these short lists is bound and
        // findViewHolderForAdapterPosition finds a holder for each position.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        // Each row is either a zone row with a group name or a cinema row with a child name, and
        // the elvis operator picks whichever exists.
        return (0 until adapter!!.itemCount).map { i ->
            val row = findViewHolderForAdapterPosition(i)!!.itemView
            (row.findViewById<TextView>(R.id.tv_cinema_group_name) ?: row.findViewById<TextView>(R.id.tv_child_cinema_name))!!.text.toString()
        }
    }

    private fun RecyclerView.tapRow(text: String) {
        // The text must be on screen. Otherwise indexOf gives -1, no holder is found, and !!
        // throws.
        findViewHolderForAdapterPosition(rows().indexOf(text))!!.itemView.performClick()
    }

    private fun Activity.search(text: String) {
        findViewById<SearchView>(R.id.search_action_bar).setQuery(text, false)
    }

    /**
     * Returns null when nothing was started. Otherwise it requires DetailCinemaActivity and
     * rebuilds the CinemaModel from its JSON extra.
     */
    private fun startedCinema(activity: Activity): CinemaModel? {
        val started = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(DetailCinemaActivity::class.java.name, started.component?.className)
        return Gson().fromJson(started.getStringExtra(DetailCinemaActivity.CINEMA_OBJECT_BUNDLE_KEY), CinemaModel::class.java)
    }

    @Test
    fun cinemasTabShowsZonesThatExpandAndTheActionBarSearchFiltersThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navigation.selectedItemId = R.id.navigation_cinemas
        val list = activity.cinemaList()
        idleUntil { list.adapter?.itemCount == 3 }
        assertEquals(listOf("Vientiane", "Luang Prabang", "Champasak"), list.rows())

        list.tapRow("Vientiane")
        // Tapping Vientiane inserts its two cinemas below it, and tapping it again collapses the
        // list back to three zones.
        assertEquals(listOf("Vientiane", "Major Platinum ITECC", "Major Platinum Vientiane Center", "Luang Prabang", "Champasak"), list.rows())
        list.tapRow("Vientiane")
        assertEquals(3, list.rows().size)

        assertEquals(View.VISIBLE, activity.search_action_bar.visibility)
        // The surrounding spaces and the capital letters still match. The result keeps the
        // Vientiane zone expanded with only its matching cinemas.
        activity.search("  PLATINUM ")
        assertEquals(listOf("Vientiane", "Major Platinum ITECC", "Major Platinum Vientiane Center"), list.rows())
        activity.search("no such cinema")
        assertEquals(emptyList<String>(), list.rows())
        activity.search("")
        assertEquals(listOf("Vientiane", "Luang Prabang", "Champasak"), list.rows())

        // Matches "Major Cineplex Pakse" by a different case. Opening that cinema clears the
        // query, and the list is back to three zones.
        activity.search("pakse")
        list.tapRow("Major Cineplex Pakse")
        assertEquals("c-301", startedCinema(activity)?.id)
        assertEquals("", activity.search_action_bar.query.toString())
        assertEquals(3, list.rows().size)
    }

    @Test
    fun pushRouteOpensThatCinemaAndAnUnknownIdOpensNothing() {
        fun launch(deepLink: String): MainActivity {
            val push = Bundle().apply { putString("deepLink", deepLink) }
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra("pushData", push)
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        }

        val activity = launch("cinema/detail/c-201")
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The push route switches the home pager to page 1 and then opens the cinema whose id is
        // c-201.
        assertEquals(1, activity.viewpager.currentItem)
        val cinema = startedCinema(activity)
        assertEquals("Major Cineplex Luang Prabang", cinema?.name)
        assertEquals("Sisavangvong Road, Luang Prabang", cinema?.address)

        val other = launch("cinema/detail/c-999")
        idleUntil { other.cinemaList().adapter?.itemCount == 3 }
        // Runs any pending main-thread work before the check, so that a late start of an activity
        // for c-999 would still be caught.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(other).nextStartedActivity)
    }

    @Test
    fun movieDetailsOpensTheCinemasShowingThatMovieAndATapOpensTheCinema() {
        val app = RuntimeEnvironment.getApplication()
        SharedPreferenceHelper.getInstance(app).firstLaunch = false
        // The movie deep link makes MainActivity start NewMovieDetailsActivity for movie m-2. The
        // right action-bar label there opens the cinema list for that movie.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).setData(Uri.parse("majorcineplex://movie?code=m-2"))).setup().get()
        val details = Robolectric.buildActivity(NewMovieDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        details.findViewById<View>(R.id.tv_action_bar_right).performClick()
        val activity = Robolectric.buildActivity(CinemaListActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val list = activity.cinemaList()
        idleUntil { list.adapter != null }
        assertEquals(listOf("Vientiane", "Luang Prabang"), list.rows())
        list.tapRow("Vientiane")
        assertEquals(listOf("Vientiane", "Major Platinum Vientiane Center", "Luang Prabang"), list.rows())
        // The expanded zone row at position 0 is painted with dark_black_main.
        val rowColor = (list.findViewHolderForAdapterPosition(0)!!.itemView.background as ColorDrawable).color
        assertEquals(ContextCompat.getColor(activity, R.color.dark_black_main), rowColor)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_action_bar).visibility)
        activity.search("center")
        list.tapRow("Major Platinum Vientiane Center")
        assertEquals("c-102", startedCinema(activity)?.id)
    }

    @Test
    fun serverRefusalShowsItsMessageAndNoCinemas() {
        // Replaces the stored cinemas with an empty array, and the server then refuses with the
        // message "No cinemas are open".
        server.state.add("cinemas", JsonArray())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navigation.selectedItemId = R.id.navigation_cinemas
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == "No cinemas are open" }
        assertEquals(0, activity.cinemaList().adapter?.itemCount ?: 0)
    }

    @Test
    fun cinemaMapShowsTheAddressAndTheLabelsSwitchTheMapType() {
        val cinema = CinemaModel().apply { id = "c-101"; name = "Major Platinum ITECC"; address = "ITECC Mall, Vientiane" }
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DetailCinemaActivity::class.java,
            DetailCinemaActivity.getStartIntent(context, cinema)).setup().get()
        assertEquals(activity.getString(R.string.cinema_location), activity.findViewById<TextView>(R.id.txt_action_bar_title).text.toString())
        assertEquals("Cinema location", activity.getString(R.string.cinema_location))
        assertEquals("ITECC Mall, Vientiane", activity.findViewById<TextView>(R.id.tv_address).text.toString())

        val mapLabel = activity.findViewById<TextView>(R.id.tv_map_type)
        val satelliteLabel = activity.findViewById<TextView>(R.id.tv_satellite_type)
        val highlighted = ContextCompat.getColor(activity, R.color.colorPrimary)
        val dimmed = ContextCompat.getColor(activity, R.color.gray_175)

        // Before the map arrives a tap only moves the highlight.
        satelliteLabel.performClick()
        assertEquals(highlighted, satelliteLabel.currentTextColor)
        assertEquals(dimmed, mapLabel.currentTextColor)

        val mapTypes = ArrayList<Int>()
        // The proxy records the argument of each setMapType call and returns null for every
        // method, which lets a GoogleMap be built without Play services.
        val delegate = Proxy.newProxyInstance(IGoogleMapDelegate::class.java.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, method, args ->
            if (method.name == "setMapType") mapTypes.add(args[0] as Int)
            null
        } as IGoogleMapDelegate
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_fragment_container) as CinemaDetailMapFragment
        fragment.onMapReady(GoogleMap(delegate))

        satelliteLabel.performClick()
        mapLabel.performClick()
        // Only these two values are recorded. This shows that neither the tap made before
        // onMapReady nor onMapReady itself called setMapType.
        assertEquals(listOf(GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_NORMAL), mapTypes)
        assertEquals(highlighted, mapLabel.currentTextColor)
        assertEquals(dimmed, satelliteLabel.currentTextColor)
    }
}
