/*
 * Exercises sign-in paths against StubServer. signIn builds LoginActivity, optionally from an
 * intent a screen started, and submits the credentials. confirmPassword submits the same password
 * twice on an AuthorizeActivity. The tests cover the profile tab's entries and unread badge before
 * and after sign-in, a stored session the server rejects, and AuthorizeActivity for signed-out and
 * signed-in members.
 */
package com.dalnovex.majorcineplex.account

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.authorize.AuthorizeActivity
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginTest : ServerBacked() {

    private fun signIn(username: String, password: String, intent: Intent? = null): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.root().type(R.id.ed_login_username, username)
        login.root().type(R.id.ed_login_password, password)
        login.root().click(R.id.tv_login_submit)
        return login
    }

    private fun confirmPassword(authorize: Activity, password: String) {
        authorize.root().type(R.id.ed_reset_password_new, password)
        authorize.root().type(R.id.ed_reset_password_confirm, password)
        authorize.root().click(R.id.tv_reset_password_confirm)
    }

    @Test
    fun signedOutMyProfileOpensTheLoginPageAGoodSignInListsTheMembersEntriesAndTheUnreadBadge() {
        // With the first-launch flag cleared, MainActivity does not hand over to the tutorial.
        SharedPreferenceHelper.getInstance(app).firstLaunch = false
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val entries = home.get().findViewById<LinearLayout>(R.id.ll_setting_entries)
        assertEquals(1, entries.childCount)
        entries.getChildAt(0).performClick()
        val page = shadowOf(home.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, page.component!!.className)
        val refused = signIn("M0001", "popcorn2", page)
        idleUntil { latestMessage() == "The member ID, email or password is incorrect" }
        assertFalse(refused.mIsLoggedIn)

        val login = signIn("sokha@example.com", "popcorn1", page)
        idleUntil { login.isFinishing }
        // Pausing and resuming makes the home screen rebuild its profile entries for the now
        // signed-in member. The entries grow from 1 to 5.
        home.pause().resume()
        assertEquals(5, entries.childCount)
        val badge = home.get().tv_badge_count
        // The badge shows an unread count of 1 and has a higher z than the bottom navigation, so
        // it is drawn on top of it.
        assertTrue(badge.isShown && badge.text == "1" && badge.z > home.get().navigation.z)
    }

    @Test
    fun aRequestAnswered501WhileSignedInEndsOnTheLoginPageWithTheExpiryMessageSignedOut() {
        SharedPreferenceHelper.getInstance(app).firstLaunch = false
        // Stores a local session for M0001 with the token "old". The server answers the password
        // check made below with 501, which sends the app back to the login page and signs it out.
        UserManager(SharedPreferenceHelper.getInstance(app)).login(MemberProfileModel().apply { memberId = "M0001" }, "old", "key")
        confirmPassword(Robolectric.buildActivity(AuthorizeActivity::class.java).setup().get(), "popcorn1")
        // The restart is started from the application context, so it is read from the
        // application's shadow rather than from the activity's.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertFalse(login.mIsLoggedIn)
        assertEquals(app.getString(R.string.login_expired_message), latestMessage())
    }

    @Test
    fun authorizeSendsASignedOutMemberToLoginAndChecksASignedInMembersPasswordWithTheServer() {
        val intent = Intent(app, AuthorizeActivity::class.java).putExtra("LOGIN_MOD_VOTING", true)
        val signedOut = Robolectric.buildActivity(AuthorizeActivity::class.java, intent).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)
        assertTrue(signedOut.isFinishing)

        val login = signIn("M0002", "movies22")
        idleUntil { login.isFinishing }
        // The activity is recreated once after setup, and the recreated instance is the one that
        // is used.
        val authorize = Robolectric.buildActivity(AuthorizeActivity::class.java).setup().recreate().get()
        confirmPassword(authorize, "movies23")
        // A wrong password leaves the screen open with the server's message. The right one
        // finishes it with RESULT_OK.
        idleUntil { latestMessage() == "The password is incorrect" }
        assertFalse(authorize.isFinishing)
        confirmPassword(authorize, "movies22")
        idleUntil { authorize.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(authorize).resultCode)
    }
}
