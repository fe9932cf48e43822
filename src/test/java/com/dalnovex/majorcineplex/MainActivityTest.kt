/*
 * Drives MainActivity under Robolectric against a local StubServer; the tests read and change the
 * server's JSON state and request log. Each test points Constant.serverUrl at the stub and marks
 * the app as already launched. Most also switch the daily popup off first so it stays out of the
 * way. The tests cover bottom-navigation paging and titles, the opening-trailer download, the
 * once-a-day popup, URI and extra deep links, push-notification routing, the login-expired
 * redirect and the QR scan result.
 */
package com.dalnovex.majorcineplex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalnovex.majorcineplex.features.friend.AddFriendActivity
import com.dalnovex.majorcineplex.features.friendlist.FriendListActivity
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.features.movie.details.refactor.NewMovieDetailsActivity
import com.dalnovex.majorcineplex.features.movie.promotion.BarcodeScannerActivity
import com.dalnovex.majorcineplex.features.seat.SeatingActivity
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.google.gson.Gson
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own started server, which
     * tearDown stops.
     */
    private val server = StubServer().start()
    private val preference = SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        Constant.serverUrl = server.url
        // Set so MainActivity treats this as a later launch rather than the first.
        preference.firstLaunch = false
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the activity is on screen
     * when it is returned.
     */
    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Writes the popup's "on" flag into the stub's state; the tests use 0 to keep the popup from
     * showing.
     */
    private fun popupOn(on: Int) = server.state.getAsJsonObject("popup").addProperty("on", on)

    private fun popup(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("popup_info") as DialogFragment?

    private fun pushIntent(vararg values: Pair<String, String>) = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra("pushData", Bundle().apply { values.forEach { putString(it.first, it.second) } })

    /**
     * Counts landing-page GETs in the server log while holding the server's monitor, because
     * requests are logged off the test thread.
     */
    private fun popupRequests() = synchronized(server) { server.log.count { it == "GET api/landing_page" } }

    /**
     * The most recently shown AlertDialog, or null if none has appeared.
     */
    private fun messageDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    /**
     * Runs the tasks queued on the main looper, such as posted callbacks and delivered responses.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun homeOpensOnMoviesAndTheTabsSwitchPagesAndTitles() {
        popupOn(0)
        val activity = launch()
        assertEquals(0, activity.viewpager.currentItem)
        assertEquals(View.VISIBLE, activity.img_action_bar_center.visibility)

        val titles = listOf(R.id.navigation_cinemas to "Cinemas", R.id.navigation_rewards to "Rewards",
            R.id.navigation_my_profile to "My Profile")
        // The tabs after Movies map to pages 1, 2 and 3 in that order, and each sets its own
        // action bar title.
        titles.forEachIndexed { index, (item, title) ->
            activity.navigation.selectedItemId = item
            assertEquals(index + 1, activity.viewpager.currentItem)
            assertEquals(title, activity.txt_action_bar_title.text.toString())
        }
        activity.navigation.selectedItemId = R.id.navigation_movies
        assertEquals(0, activity.viewpager.currentItem)
        // The trailer downloads in the background, so this waits for the file to exist before
        // comparing its content with what the stub serves.
        assertTrue(File(preference.storedInitTrailerPath).let { idleUntil { it.exists() }; it.readText() == "opening trailer of this season" })
    }

    @Test
    fun theDailyPopupShowsOnceADayAndNotWhenOff() {
        val activity = launch()
        // The popup appears only after asynchronous work finishes, hence the wait.
        idleUntil { popup(activity) != null }
        popup(activity)!!.requireView().findViewById<View>(R.id.tv_popup_close).performClick()
        // Closing the popup stores that it was shown and when, which keeps it away for the rest of
        // the day.
        assertTrue(preference.checkPopup)
        assertTrue(preference.popupTimeInMilli > 0)

        // The application's in-memory flag is cleared, so this launch depends only on the stored
        // state.
        MajorApplication.getInstance()!!.isPopupShow = false
        val sameDay = launch()
        idle()
        assertNull(popup(sameDay))
        // Still one request: on the same day the popup isn't requested at all.
        assertEquals(1, popupRequests())

        // Clearing checkPopup makes the next launch ask again. With "on" set to 0 the answer
        // arrives, but no popup should follow.
        preference.checkPopup = false
        MajorApplication.getInstance()!!.isPopupShow = false
        popupOn(0)
        val off = launch()
        idleUntil { popupRequests() == 2 }
        idle()
        assertNull(popup(off))
    }

    @Test
    fun deepLinksOpenSeatingOrMovieDetails() {
        popupOn(0)
        val app = RuntimeEnvironment.getApplication()
        // The three query values of the booking URI should reach SeatingActivity inside a
        // Gson-serialised BookingTicketModel.
        val seating = launch(Intent(app, MainActivity::class.java)
            .setData(Uri.parse("majorcineplex://booking?cinema_id=C1&showtime_session_id=S9&movie_Id=M3")))
        val started = shadowOf(seating).nextStartedActivity
        assertEquals(SeatingActivity::class.java.name, started.component!!.className)
        val booking = Gson().fromJson(started.getStringExtra(SeatingActivity.BOOKING_BUNDLE_KEY), BookingTicketModel::class.java)
        assertEquals(listOf("C1", "S9", "M3"), listOf(booking.mCinemaModel!!.id, booking.mShowtimeModel!!.sessionId, booking.movieId))

        val details = launch(Intent(app, MainActivity::class.java).setData(Uri.parse("majorcineplex://movie?code=777")))
        assertEquals("777", shadowOf(details).nextStartedActivity.getStringExtra(NewMovieDetailsActivity.MOVIE_ID_BUNDLE_KEY))

        // A movie id given as a plain extra follows the same route as the movie URI.
        val extra = launch(Intent(app, MainActivity::class.java).putExtra("MOVIE_ID_BUNDLE_KEY", "55"))
        assertEquals("55", shadowOf(extra).nextStartedActivity.getStringExtra(NewMovieDetailsActivity.MOVIE_ID_BUNDLE_KEY))
    }

    @Test
    fun pushMarksTheNotificationReadAndRoutesItsDeepLink() {
        popupOn(0)
        val profile = launch(pushIntent("notificationId" to "n-100", "deepLink" to "profile"))
        // Waits until the stub marks the first notification as read, which shows the app reported
        // n-100.
        idleUntil { server.state.getAsJsonArray("notifications")[0].asJsonObject.get("isRead").asBoolean }
        idle()
        // The "profile" link selects page 3, the profile tab in the navigation order above.
        assertEquals(3, profile.viewpager.currentItem)

        val unknown = launch(pushIntent("notificationId" to "n-999", "deepLink" to "reward/list"))
        // An unknown notification id brings the server's error up as a message dialog, and the
        // reward link still switches to page 2.
        idleUntil { messageDialog() != null }
        assertEquals("Notification n-999 was not found",
            messageDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(2, unknown.viewpager.currentItem)

        // Without a notificationId, the deep link is routed without reporting anything to the
        // server.
        val friends = launch(pushIntent("deepLink" to "friend/list"))
        idle()
        assertEquals(3, friends.viewpager.currentItem)
        assertEquals(FriendListActivity::class.java.name, shadowOf(friends).nextStartedActivity.component!!.className)

        val movie = launch(pushIntent("deepLink" to "movie/detail/42"))
        assertEquals("42", shadowOf(movie).nextStartedActivity.getStringExtra(NewMovieDetailsActivity.MOVIE_ID_BUNDLE_KEY))

        // A promotion detail link also lands on page 2.
        val promotion = launch(pushIntent("deepLink" to "promotion/detail/1"))
        idle()
        assertEquals(2, promotion.viewpager.currentItem)
    }

    @Test
    fun loginExpiredOpensTheLoginPageAndTheQrResultOpensAddFriend() {
        popupOn(0)
        // With the loginExpired extra, the activity starts LoginActivity at once but stays open
        // itself.
        val activity = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("loginExpired", true))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.img_action_bar_right.performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BarcodeScannerActivity::class.java.name, scan.intent.component!!.className)
        // The scanner is expected to be started for a result with request code 5252.
        assertEquals(5252, scan.requestCode)
        // Returning RESULT_OK with an empty intent should lead to AddFriendActivity, without
        // finishing MainActivity.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent())
        assertEquals(AddFriendActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(activity.isFinishing)
    }
}
