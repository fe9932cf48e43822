/*
 * Covers the first-launch tutorial. Each test instance builds MainActivity from the launcher
 * intent on fresh preferences, which finishes and starts TutorialActivity. That tutorial is then
 * built from the started intent. lastPage pages to the end of the ViewPager. assertEnded checks
 * which activity the tutorial opened, that it finished, and that the first-launch flag was
 * cleared.
 */
package com.dalnovex.majorcineplex.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.features.tutorial.CreateAccountActivity
import com.dalnovex.majorcineplex.features.tutorial.TutorialActivity
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class TutorialTest {
    /**
     * Property initializers run once per test instance, so every test starts with its own fresh
     * home and tutorial.
     */
    private val home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    private val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, shadowOf(home).nextStartedActivity!!).setup().get()
    private val pager = tutorial.findViewById<ViewPager>(R.id.vp_tutorial)

    /**
     * Moves one page at a time and idles after each move, so the pager creates pages up to index
     * 4, the last of five. It returns the container that holds that page's sign-in row.
     */
    private fun lastPage(): View {
        for (page in 1..4) {
            pager.currentItem = page
            shadowOf(Looper.getMainLooper()).idle()
        }
        return pager.findViewById<View>(R.id.tv_sign_in).parent as View
    }

    private fun assertEnded(next: Class<*>) {
        assertEquals(next.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)
        assertFalse(SharedPreferenceHelper.getInstance(app).firstLaunch)
    }

    @Test
    fun aFirstLaunchShowsTheTutorialWhoseLastPageAloneShowsDoneWhichEndsTheFirstLaunchAndOpensTheHome() {
        assertTrue(home.isFinishing && tutorial.intent.component!!.className == TutorialActivity::class.java.name)
        // Instantiates each of the five pages into a throwaway FrameLayout, so that every page's
        // done view can be read without paging.
        val done = (0 until 5).map {
            (pager.adapter!!.instantiateItem(FrameLayout(tutorial), it) as View).findViewById<View>(R.id.fl_done).visibility
        }
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE), done)
        val last = lastPage() as ViewGroup
        (0 until last.childCount).map(last::getChildAt).single { it.id == R.id.fl_done }.performClick()
        assertEnded(MainActivity::class.java)
    }

    @Test
    fun theLastPageSignsInCreatesAnAccountForResult293AndFacebookAnswersNotSignedIn() {
        val last = lastPage()
        last.click(R.id.ll_login_facebook)
        assertEquals("Facebook sign-in is not available", ShadowToast.getTextOfLatestToast())
        assertFalse(tutorial.mIsLoggedIn)

        last.click(R.id.ll_create_account)
        val create = shadowOf(tutorial).nextStartedActivityForResult
        assertEquals(293, create.requestCode)
        assertEquals(CreateAccountActivity::class.java.name, create.intent.component!!.className)
        // A canceled result from account creation leaves the tutorial open. Only RESULT_OK ends
        // it, as the last test shows.
        shadowOf(tutorial).receiveResult(create.intent, Activity.RESULT_CANCELED, null)
        assertFalse(tutorial.isFinishing)

        last.click(R.id.tv_sign_in)
        assertEnded(LoginActivity::class.java)
    }

    @Test
    fun anAccountCreatedFromTheTutorialEndsItOnTheHome() {
        lastPage().click(R.id.ll_create_account)
        shadowOf(tutorial).receiveResult(shadowOf(tutorial).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEnded(MainActivity::class.java)
    }
}
