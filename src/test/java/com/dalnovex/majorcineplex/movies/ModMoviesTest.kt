/*
 * Drives the IMAX section of the movies tab and its MOD voting detail screen with Robolectric
 * against a StubServer. The first test selects the IMAX category and waits for the home fragment's
 * list and banner pager. It follows the fragment's taps to the detail screen and a browser intent,
 * and watches the pager slide round. It then switches category, repeats the selection from a push
 * deep link, and checks that destroying the activity stops slide timers. The second test opens the
 * detail screen directly and walks the login row from signed out to signed in, where the row opens
 * the seating plan.
 */
package com.dalnovex.majorcineplex.movies

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.authorize.AuthorizeActivity
import com.dalnovex.majorcineplex.features.cinema.DetailMovieModActivity
import com.dalnovex.majorcineplex.features.movie.HomeModMoviesFragment
import com.dalnovex.majorcineplex.features.seat.SeatingPlanFragment
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.tabbar.TabMoviesFragment
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ModMoviesTest {
    private val server = StubServer().start()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theImaxChoiceShowsTheModHomeWithItsBannersVotesContactAndHistoryAndComingSoonLeadsBack() {
        // Points the app at this test's stub and marks the first launch done before the activity
        // is built.
        Constant.serverUrl = server.url
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).firstLaunch = false
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Selecting the movies item adds TabMoviesFragment, which the next line needs.
        activity.navigation.selectedItemId = R.id.navigation_movies
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<TabMoviesFragment>().single()
        activity.findViewById<View>(R.id.rb_category_imax)!!.performClick()
        var home: HomeModMoviesFragment? = null
        // Reads the fragment tagged "imax" on each poll, because it appears only after the
        // category click is processed.
        idleUntil { home = tab.childFragmentManager.findFragmentByTag("imax") as HomeModMoviesFragment?; home?.view != null }
        val view = home!!.requireView()
        val pager = view.findViewById<ViewPager>(R.id.viewpager)!!
        // Waits until the list has three rows laid out, so the views clicked below exist.
        idleUntil { view.findViewById<RecyclerView>(R.id.recycler_view)!!.childCount == 3 }

        view.findViewById<View>(R.id.img_this_week_movie)!!.performClick()
        // The this-week image opens the detail screen with MOD_DETAIL_STRING 1, and the first
        // banner's buy-now opens it with 0. The second test shows that 1 opens the vote screen.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("MOD_DETAIL_STRING", -1))
        pager.getChildAt(0).findViewById<View>(R.id.tv_buy_now)!!.performClick()
        val buyNow = shadowOf(activity).nextStartedActivity
        assertEquals(DetailMovieModActivity::class.java.name, buyNow.component!!.className)
        assertEquals(0, buyNow.getIntExtra("MOD_DETAIL_STRING", -1))
        view.findViewById<View>(R.id.tv_contact_us)!!.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        // Contact us opens a plain ACTION_VIEW intent for a fixed web address.
        assertEquals(Intent.ACTION_VIEW to "http://www.google.com", browser.action to browser.dataString)

        val pages = ArrayList<Int>()
        // Records each new page the pager shows as it slides on its own, until the last two
        // recorded are 2 then 0, which means it wrapped from the third page back to the first. The
        // && adds a page only when the current item has changed. The longer wait given to
        // idleUntil leaves room for several slides.
        idleUntil(15000) { pages.lastOrNull() != pager.currentItem && pages.add(pager.currentItem); pages.takeLast(2) == listOf(2, 0) }

        // Switching to coming soon hides the IMAX fragment instead of removing it, so the same
        // instance reports isHidden.
        activity.findViewById<View>(R.id.rb_category_coming_soon)!!.performClick()
        idleUntil { tab.childFragmentManager.findFragmentByTag("comingsoon")?.isVisible == true }
        assertTrue(home!!.isHidden)

        // A second MainActivity, started with a push bundle whose deepLink names the IMAX list,
        // must arrive with that category checked.
        val push = Intent().putExtra("pushData", Bundle().apply { putString("deepLink", "movie/list/imax") })
        val pushed = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        idleUntil { pushed.findViewById<RadioButton>(R.id.rb_category_imax)!!.isChecked }

        // Counts threads whose names start the way java.util.Timer names its threads by default.
        // Destroying the first activity must end at least one of them.
        fun slideTimers() = Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") }
        val timers = slideTimers()
        controller.destroy()
        idleUntil { slideTimers() < timers }
    }

    @Test
    fun anAvatarOpensItsVotesAndTheLoginRowLeadsToSignInOrTheSeatingPlan() {
        // The value 1 opens the detail screen as the weekly vote, and its title is checked first.
        val intent = Intent().putExtra("MOD_DETAIL_STRING", 1)
        val controller = Robolectric.buildActivity(DetailMovieModActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("This week's vote", activity.findViewById<TextView>(R.id.txt_action_bar_title)!!.text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        idleUntil { list.childCount > 0 }
        // Clicks the first poster in the first row's strip, which opens that movie's showing
        // details with the login row.
        list.getChildAt(0).findViewById<LinearLayout>(R.id.ll_mod_movies)!!.getChildAt(0).performClick()
        idleUntil { activity.findViewById<View>(R.id.rl_login) != null }

        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
        // The details come from the stub: votes as a ratio, then cinema, theatre and formats on
        // separate lines, then the showing's day and time.
        assertEquals("12/50", text(R.id.tv_item_movie_voting_ratio))
        assertEquals("Major Platinum Cineplex Aeon Mall,\nTheatre 4,\n4DX,EN/TH", text(R.id.txt_item_movie_info))
        assertEquals("Sat 2 Jan" to "19:00", text(R.id.tv_item_movie_showing_day) to text(R.id.tv_item_movie_time))
        assertEquals("Login to continue", text(R.id.tv_login))

        // Without a login token, the row leads to sign-in with LOGIN_MOD_VOTING set to true.
        activity.findViewById<View>(R.id.rl_login)!!.performClick()
        val signIn = shadowOf(activity).nextStartedActivity
        assertEquals(AuthorizeActivity::class.java.name, signIn.component!!.className)
        assertTrue(signIn.getBooleanExtra("LOGIN_MOD_VOTING", false))

        // After a token is stored, a pause and resume makes the screen read the login state again.
        // The row then reads Next, the user info shows, and tapping the row puts
        // SeatingPlanFragment in the container.
        SharedPreferenceHelper.getInstance(activity).loginToken = "token-1"
        controller.pause().resume()
        assertEquals("Next", text(R.id.tv_login))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_user_info)!!.visibility)
        activity.findViewById<View>(R.id.rl_login)!!.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fl_fragment_container) is SeatingPlanFragment }
        assertEquals("Select seats", text(R.id.txt_action_bar_title))
    }
}
