/*
 * Walks the forgot-password flow that starts from LoginActivity. openField opens
 * ForgotPasswordActivity and picks a mobile or email field. field reports whether "get code" is
 * enabled and what error is shown. getCode requests a code and hands the result back to the login
 * screen, which then shows the verification fragment. The server records every code it sends in
 * sentCodes. Entering a valid code leads to ResetPasswordFragment, and a new password is then
 * saved on the server.
 */
package com.dalnovex.majorcineplex.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.authorize.ResetPasswordFragment
import com.dalnovex.majorcineplex.features.authorize.ResetPasswordVerificationFragment
import com.dalnovex.majorcineplex.features.forgot_password.ForgotPasswordActivity
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.idleUntil
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ForgotPasswordTest : ServerBacked() {
    private val login by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }
    /**
     * Both of these are set by openField, which must run before field or getCode.
     */
    private lateinit var request: Intent
    private lateinit var forgot: ForgotPasswordActivity

    private fun sentCodes() = server.state.getAsJsonArray("sentCodes").map { it.asJsonObject }

    private fun shownFragment() = login.supportFragmentManager.findFragmentById(R.id.fl_fragment_container)

    private fun openField(typeId: Int) {
        login.root().click(R.id.tv_login_forgot_password)
        request = shadowOf(login).nextStartedActivityForResult.intent
        forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, request).setup().get()
        forgot.root().click(typeId)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun field(text: String): Pair<Boolean, CharSequence?> {
        forgot.root().type(R.id.et_reset_by_type, text)
        return forgot.findViewById<View>(R.id.tv_get_otp).isEnabled to forgot.findViewById<TextInputEditText>(R.id.tl_reset_by_type).error
    }

    private fun getCode(value: String): View {
        forgot.root().type(R.id.et_reset_by_type, value)
        forgot.root().click(R.id.tv_get_otp)
        idleUntil { forgot.isFinishing }
        // The result of a separately built activity is not passed back by itself, so the forgot
        // screen's result code and intent are handed to the login screen here.
        shadowOf(login).receiveResult(request, shadowOf(forgot).resultCode, shadowOf(forgot).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownFragment() is ResetPasswordVerificationFragment)
        return shownFragment()!!.requireView()
    }

    private fun setPassword(password: String) {
        val reset = shownFragment()!!.requireView()
        reset.type(R.id.ed_reset_password_new, password)
        reset.type(R.id.ed_reset_password_confirm, password)
        reset.click(R.id.tv_reset_password_confirm)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
        openField(R.id.ll_reset_type_mobile)
        // "08123" is too short, so the button stays disabled and shows the mobile error.
        // "081234567899" is accepted with no error shown.
        assertEquals(false to app.getString(R.string.invalid_mobile_number), field("08123"))
        assertEquals(true to null, field("081234567899"))
        val verification = getCode("0812345678")
        assertEquals(app.getString(R.string.reset_password_verification_title), verification.findViewById<TextView>(R.id.txt_action_bar_title).text)

        verification.click(R.id.tv_resend)
        // The size reaches two because getCode's request sent one code and the resend sent
        // another.
        idleUntil { sentCodes().size == 2 }
        val sent = sentCodes().last()
        assertEquals("0812345678", sent.get("to").asString)
        val prefix = verification.findViewById<TextView>(R.id.ed_verification_code_prefix).text.toString()
        // The code's prefix is already shown in its own field, so only the remainder of the sent
        // code is typed.
        verification.type(R.id.ed_verification_code, sent.get("code").asString.removePrefix(prefix))
        verification.click(R.id.tv_submit)
        idleUntil { shownFragment() is ResetPasswordFragment }

        setPassword("new1")
        assertEquals(app.getString(R.string.password_too_short), latestMessage())
        setPassword("newpass1")
        idleUntil { latestMessage() == "Your password is changed. Please sign in with the new password" }
        assertEquals("newpass1", accounts()[0].get("password").asString)
        shadowOf(Looper.getMainLooper()).idle()
        // After the change succeeds, the login screen's container no longer holds a fragment.
        assertNull(shownFragment())
    }

    @Test
    fun theEmailMustBeAnAddressAnUnknownOneAndAWrongCodeAreRefusedWithTheServersMessage() {
        openField(R.id.ll_reset_type_email)
        assertEquals(false to app.getString(R.string.invalid_email_error_message), field("dara@"))
        assertEquals(true to null, field("nobody@example.com"))
        forgot.root().click(R.id.tv_get_otp)
        idleUntil { latestMessage() == "No member has the email nobody@example.com" }
        assertFalse(forgot.isFinishing)

        val verification = getCode("dara@example.com")
        val digits = sentCodes().last().get("code").asString.substringAfter("-")
        // Shifts every digit by one, wrapping 9 to 0, so "1290" becomes "2301". This makes sure no
        // digit matches the real code.
        verification.type(R.id.ed_verification_code, digits.map { if (it == '9') '0' else it + 1 }.joinToString(""))
        verification.click(R.id.tv_submit)
        idleUntil { latestMessage() == "The verification code is incorrect" }
        assertTrue(shownFragment() is ResetPasswordVerificationFragment)
    }
}
