package com.dalnovex.majorcineplex.account

import android.app.Activity
import android.content.Intent
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.authorize.AuthorizeActivity
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : ServerBacked() {

    private fun signIn(username: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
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
    fun aGoodIdOrEmailSignsInAndStaysSignedInAfterARestartAWrongPasswordShowsTheServersMessage() {
        val refused = signIn("M0001", "popcorn2")
        idleUntil { latestMessage() == "The member ID, email or password is incorrect" }
        assertFalse(refused.mIsLoggedIn)

        val login = signIn("sokha@example.com", "popcorn1")
        idleUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val restarted = Robolectric.buildActivity(BaseActivity::class.java).setup().get().mUserManager
        assertEquals("Sokha Chan", restarted.mMemberProfile?.userName)
        assertEquals(accounts()[0].get("loginToken").asString, restarted.mLoginToken)
    }

    @Test
    fun theLoginPageOfAnExpiredLoginSignsTheMemberOut() {
        UserManager(SharedPreferenceHelper.getInstance(app)).login(MemberProfileModel().apply { memberId = "M0001" }, "old", "key")
        val intent = Intent(app, LoginActivity::class.java).putExtra(BaseActivity.LOGIN_EXPIRED_BUNDLE_KEY, true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        assertFalse(login.mIsLoggedIn)
        assertNull(Constant.logintToken)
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
        val authorize = Robolectric.buildActivity(AuthorizeActivity::class.java).setup().get()
        confirmPassword(authorize, "movies23")
        idleUntil { latestMessage() == "The password is incorrect" }
        assertFalse(authorize.isFinishing)
        confirmPassword(authorize, "movies22")
        idleUntil { authorize.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(authorize).resultCode)
    }
}
