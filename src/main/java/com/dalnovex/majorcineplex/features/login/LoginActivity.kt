/*
 * Extends AuthorizeActivity, reusing its members service and its forgot-password flag. Login posts
 * the username and password and, on success, stores the profile and tokens. A reset runs in order:
 * the ForgotPasswordActivity result stores type and value and shows the code page,
 * requestToVerifyCode keeps the reset token and shows the new-password page, and
 * requestResetPassword sends that token with the new password. Each step reads fields the previous
 * one set, so the order cannot change.
 */
package com.dalnovex.majorcineplex.features.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.authorize.AuthorizeActivity
import com.dalnovex.majorcineplex.features.authorize.ResetPasswordFragment
import com.dalnovex.majorcineplex.features.authorize.ResetPasswordVerificationFragment
import com.dalnovex.majorcineplex.features.forgot_password.ForgotPasswordActivity
import com.dalnovex.majorcineplex.features.forgot_password.MainForgotPasswordFragment
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.request.LoginRequest
import com.dalnovex.majorcineplex.model.request.NewPasswordRequest
import com.dalnovex.majorcineplex.model.request.PasswordResetRequest
import com.dalnovex.majorcineplex.model.request.VerifyCodeRequest
import com.dalnovex.majorcineplex.utils.DialogUtils
import io.reactivex.functions.Consumer

/**
 * The login page: member id or email and password. A forgotten password is reset through
 * ForgotPasswordActivity, then the code sent and the new password are taken here.
 */
class LoginActivity : AuthorizeActivity() {

    companion object {
        /**
         * Ties the forgot-password result back to this screen in onActivityResult.
         */
        const val REQUEST_FORGOT_PASSWORD = 4101
    }

    /**
     * The reset fields live only between reset steps: type and value come from the forgot-password
     * result, the token from the code check.
     */
    private var mResetType: String? = null
    private var mResetValue: String? = null
    private var mResetToken: String? = null

    override fun layoutId(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        // The parent calls showFirstPage on a fresh start; it is empty here, so the inherited
        // redirect-and-finish for signed-out members never runs on this screen.
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.login_title))
        if (intent.getBooleanExtra(LOGIN_EXPIRED_BUNDLE_KEY, false)) {
            // A stored session is dropped before the dialog, so the member must sign in again.
            mUserManager.logout()
            DialogUtils.showMessageDialog(this, getString(R.string.login_expired_message))
        }
        findViewById<TextView>(R.id.tv_login_submit)?.setOnClickListener { requestLogin() }
        findViewById<TextView>(R.id.tv_login_forgot_password)?.setOnClickListener {
            startActivityForResult(ForgotPasswordActivity.getStartIntent(this), REQUEST_FORGOT_PASSWORD)
        }
    }

    /** The form is this page's own layout. */
    override fun showFirstPage() {}

    private fun requestLogin() {
        // The username is trimmed but the password is not, so spaces in a password are kept.
        val username = findViewById<EditText>(R.id.ed_login_username)?.text.toString().trim()
        val password = findViewById<EditText>(R.id.ed_login_password)?.text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            DialogUtils.showMessageDialog(this, getString(R.string.login_fields_required))
            return
        }
        val request = mMembersService.login(RequestHelper.getRequestBodyInRaw(LoginRequest(username, password)))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            val profile = response.memberProfile
            // Both a 200 code and a profile are needed; a 200 without a profile shows the server
            // message instead.
            if (response.code == 200 && profile != null) {
                mUserManager.login(profile, response.loginToken, response.authorizationKey)
                // When this screen is the only one in its task, the main screen is started first
                // so finishing does not leave the task empty.
                if (isTaskRoot) startActivity(Intent(this, MainActivity::class.java))
                setResult(RESULT_OK)
                finish()
            } else {
                DialogUtils.showMessageDialog(this, response.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data moves on; a cancelled reset leaves the login form as
        // it was.
        if (requestCode == REQUEST_FORGOT_PASSWORD && resultCode == RESULT_OK && data != null) {
            mResetType = data.getStringExtra(MainForgotPasswordFragment.RESET_TYPE_BUNDLE_KEY)
            mResetValue = data.getStringExtra(MainForgotPasswordFragment.RESET_VALUE_BUNDLE_KEY)
            // Marks the code page as belonging to a reset, which requestVerifySMS and the shared
            // fragments rely on.
            mIsForgotPasswordFlow = true
            val prefix = data.getStringExtra(MainForgotPasswordFragment.CODE_PREFIX_BUNDLE_KEY)
            replaceBaseFragment(R.id.fl_fragment_container, ResetPasswordVerificationFragment.newInstance(prefix), true)
        }
    }

    /** Sends the reset code again to the email or phone the reset was asked for. */
    fun requestVerifySMS(mIsForgotPasswordFlow: Boolean) {
        val value = mResetValue
        // The parameter, not the field of the same name, decides here; without a stored value
        // nothing is sent.
        if (!mIsForgotPasswordFlow || value == null) return
        val request = mMembersService.requestPasswordReset(RequestHelper.getRequestBodyInRaw(PasswordResetRequest(mResetType, value)))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.code != 200) DialogUtils.showMessageDialog(this, response.message)
        })
    }

    fun requestToVerifyCode(code: String) {
        // The token from a good reply is what requestResetPassword must send next.
        val request = mMembersService.verifyResetCode(RequestHelper.getRequestBodyInRaw(VerifyCodeRequest(mResetValue, code)))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.code == 200) {
                mResetToken = response.resetToken
                replaceBaseFragment(R.id.fl_fragment_container, ResetPasswordFragment.newInstance(data = "{}"), true)
            } else {
                DialogUtils.showMessageDialog(this, response.message)
            }
        })
    }

    fun requestResetPassword(password: String) {
        val request = mMembersService.resetPassword(RequestHelper.getRequestBodyInRaw(NewPasswordRequest(mResetToken, password)))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.code == 200) {
                // Clearing the flag and token makes any later reset start again from the
                // forgot-password screen.
                mIsForgotPasswordFlow = false
                mResetToken = null
                // Popping with a null name and INCLUSIVE empties the whole back stack, leaving the
                // login form.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            // The server message is shown on success and on failure alike.
            DialogUtils.showMessageDialog(this, response.message)
        })
    }
}
