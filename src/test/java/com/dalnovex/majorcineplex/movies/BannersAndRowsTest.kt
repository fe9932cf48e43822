/*
 * Tests the movie-list building blocks one at a time on a bare BaseActivity: the endless banner
 * pager, the four bound forms of a movie row, the fast-buy button's visibility rules, the
 * watch-list row and the live header. Each test inflates or builds a view against the shared
 * `parent` RecyclerView and binds fixed model data. It then reads text, sizes and visibility back
 * from the views, or takes the next started Intent that Robolectric records. JUnit makes a new
 * instance for each test, so `activity`, `parent` and `movie` are fresh every time, and the
 * duration cleared in one test does not reach another.
 */
package com.dalnovex.majorcineplex.movies

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.WatchListAdapter
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.banner.BannerAdapter
import com.dalnovex.majorcineplex.features.express.ExpressActivity
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.listener.OnWatchListClickListener
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.model.RealMovieModel
import com.dalnovex.majorcineplex.model.response.BannerModel
import com.dalnovex.majorcineplex.model.response.SpotLightModel
import com.dalnovex.majorcineplex.model.response.WatchListModel
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.dalnovex.majorcineplex.utils.extensions.toDate
import com.dalnovex.majorcineplex.view.viewholder.MajorLiveHeaderViewHolder
import com.dalnovex.majorcineplex.view.viewholder.MovieAvatarViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class BannersAndRowsTest {

    @Test
    fun theBannerPagerPagesEndlesslyAndATapOpensTheBannersLinkIfItHasOne() {
        // Three banners, and the middle one has no link, so tapping it must start nothing.
        val banners = listOf("https://tickets.example/a", null, "https://tickets.example/c")
            .map { BannerModel().apply { link = it; image = "https://tickets.example/files/summer%20sale.jpg" } }
        val adapter = BannerAdapter(activity.supportFragmentManager).apply { bannerList = ArrayList(banners) }
        // The pager needs a real id because the fragment tags read back in tapBannerAt include it.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        pager.adapter = adapter
        // Three banners report 3000 pages. The taps below show that a page maps to banner page %
        // 3.
        assertEquals(3000, adapter.count)

        // Moves to the page, waits until its fragment has a view, clicks that view and returns the
        // intent it started, or null if it started none. The tag follows the form the support
        // library's fragment pager adapters use for the fragments they add.
        fun tapBannerAt(position: Int): Intent? {
            pager.currentItem = position
            val tag = "android:switcher:${pager.id}:$position"
            idleUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
            activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // 2999 % 3 = 2 picks the third banner. 1500 % 3 = 0 picks the first one, which opens with
        // ACTION_VIEW. 1501 % 3 = 1 is the banner without a link.
        assertEquals("https://tickets.example/c", tapBannerAt(2999)!!.dataString)
        assertEquals(Intent.ACTION_VIEW to "https://tickets.example/a", tapBannerAt(1500).let { it!!.action to it.dataString })
        assertNull(tapBannerAt(1501))
    }

    /**
     * Built with setup() so it is resumed and can host pager fragments and start activities.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    /**
     * The empty genres and a duration given in minutes exercise the fallbacks checked in
     * movieRowsBindInTheirFourTypes.
     */
    private val movie = RealMovieModel().apply {
        id = "cs-202"; name = "Tidebreaker"; genres = ""; duration = "135"; releaseDate = "2027-01-22".toDate("yyyy-MM-dd")
    }

    /**
     * Types 0 and 1 use the avatar layout, and types 2 and 3 use the list layout. The holder gets
     * a null fourth argument, binds `movie` into the inflated view, and that view is returned for
     * inspection.
     */
    private fun movieRow(type: Int, isComingSoon: Boolean = true, isIMAX: Boolean = false): View {
        val layout = if (type < 2) R.layout.item_movie_avatar else R.layout.item_movie_list
        val view = LayoutInflater.from(activity).inflate(layout, parent, false)
        MovieAvatarViewHolder(isComingSoon, type, view, null).bindView(activity, movie, isIMAX)
        return view
    }

    /**
     * Throws if the view lacks the id, so a missing field fails the test instead of reading as
     * empty.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun movieRowsBindInTheirFourTypes() {
        // Poster heights come from the screen width, with integer division done first. On a
        // 481-pixel screen, type 0 gives 481 / 2 = 240, times 1.5 = 360, and type 1 gives 160 *
        // 1.5 = 240.
        val width = activity.resources.displayMetrics.widthPixels
        movieRow(0).let {
            // Type 0 shows the name in upper case and the date spelled out.
            assertEquals("TIDEBREAKER" to "22 January 2027", it.text(R.id.tv_movie_name) to it.text(R.id.tv_movie_date))
            assertEquals((width / 2 * 1.5).toInt(), it.findViewById<View>(R.id.img_item_movie_avatar)!!.layoutParams.height)
        }
        movieRow(1, isIMAX = true).let {
            // Type 1 fits three posters across, and with IMAX set the row's own layout width is
            // 95.
            assertEquals((width / 3 * 1.5).toInt() to 95, it.findViewById<View>(R.id.img_item_movie_avatar)!!.layoutParams.height to it.layoutParams.width)
        }
        movieRow(2).let {
            // Type 2 keeps the name's case, shows "-" for the empty genres, and shows 135 minutes
            // as 2 h 15 min (2 × 60 + 15).
            assertEquals(listOf("Tidebreaker", "22 January 2027", "-", "2 h 15 min"),
                listOf(R.id.actv_movie_name, R.id.actv_movie_release_date, R.id.actv_movie_genres, R.id.tv_time).map { id -> it.text(id) })
        }
        // With the duration cleared, the type 3 row hides its duration block, and its release date
        // text is empty.
        movie.duration = ""
        movieRow(3).let {
            assertEquals("", it.text(R.id.actv_movie_release_date))
            assertEquals(View.GONE, it.findViewById<View>(R.id.container_duration)!!.visibility)
        }
    }

    @Test
    fun fastBuyShowsOnlyWithExpressForMembersWhoAreNotStudents() {
        // Sets the express preference and logs in a member of the given type through the
        // activity's user manager. It then binds a list row that is not coming soon and returns
        // that row's fast-buy view.
        fun fastBuy(express: Boolean, memberType: String): View {
            SharedPreferenceHelper.getInstance(activity).enableExpress = express
            activity.mUserManager.login(MemberProfileModel().apply { this.memberType = memberType }, "token", "key")
            return movieRow(2, isComingSoon = false).findViewById(R.id.ll_item_movie_fast_buy)!!
        }
        // With express on for an adult, the button shows, and a click starts the express screen
        // with the movie's id.
        fastBuy(true, "ADULT").run { assertEquals(View.VISIBLE, visibility); performClick() }
        val express = shadowOf(activity).nextStartedActivity
        assertEquals(ExpressActivity::class.java.name to "cs-202", express.component!!.className to express.getStringExtra("MOVIE_ID"))
        // A student member, or express switched off, hides the button.
        assertEquals(View.GONE, fastBuy(true, "STUDENT").visibility)
        assertEquals(View.GONE, fastBuy(false, "ADULT").visibility)
    }

    @Test
    fun watchListAndLiveHeaderRowsBindTheirData() {
        // Holds what the listener receives: movie id, adapter position and movie type.
        var clicked: Triple<String?, Int, Int>? = null
        val adapter = WatchListAdapter(object : OnWatchListClickListener {
            override fun onClickedWatchListMovie(item: WatchListModel, position: Int, movieType: Int) {
                clicked = Triple(item.movieId, position, movieType)
            }
        })
        // The second argument to setData comes back as the movieType of each click, here 1.
        adapter.setData(arrayListOf(WatchListModel().apply { movieId = "m-1"; name = "Neon Tiger"; genres = "Action"; releaseDate = "12 Feb 2027" }), 1)
        // Creates and binds position 0 by hand, as a RecyclerView would, without attaching the
        // holder.
        val holder = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals(listOf("Neon Tiger", "Action", "12 Feb 2027"),
            listOf(R.id.tv_watch_list_movie_name, R.id.tv_watch_list_movie_genres, R.id.tv_watch_list_movie_date).map { holder.itemView.text(it) })
        holder.itemView.performClick()
        assertEquals(Triple("m-1", 0, 1), clicked)

        val view = LayoutInflater.from(activity).inflate(R.layout.item_major_live_header, parent, false)
        // The header's pager adapter is rebuilt on each bind. Two items give a count of 2. One
        // item gives 1 and hides the page indicator. Null hides the whole header.
        val live = MajorLiveHeaderViewHolder(view, activity)
        val pager = view.findViewById<ViewPager>(R.id.major_live_header_view_pager)!!
        val spot = SpotLightModel().apply { title = "Live A" }
        live.bindView(arrayListOf(spot, spot))
        assertEquals(2, pager.adapter!!.count)
        live.bindView(arrayListOf(spot))
        assertEquals(1 to View.GONE, pager.adapter!!.count to view.findViewById<View>(R.id.indicator)!!.visibility)
        live.bindView(null)
        assertEquals(View.GONE, view.visibility)
    }
}
