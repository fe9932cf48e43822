/*
 * Drives CreateAccountActivity's registration form against StubServer. submit fills all five
 * fields, using a valid default for each, then taps submit. The first test checks that a valid
 * form adds a stored account and signs the new member in. The second test checks that each invalid
 * field gets its own local message, and that a taken email gets the server's message without
 * adding an account.
 */
package com.dalnovex.majorcineplex.account

import android.app.Activity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.tutorial.CreateAccountActivity
import com.dalnovex.majorcineplex.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CreateAccountTest : ServerBacked() {
    private val activity by lazy { Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get() }

    private fun submit(
        name: String = "Vanna Sok", email: String = "vanna@example.com", phone: String = "0871234567",
        password: String = "secret12", confirm: String = password
    ) {
        val form = activity.root()
        form.type(R.id.ed_create_account_name, name)
        form.type(R.id.ed_create_account_email, email)
        form.type(R.id.ed_create_account_phone, phone)
        form.type(R.id.ed_create_account_password, password)
        form.type(R.id.ed_create_account_confirm_password, confirm)
        form.click(R.id.tv_create_account_submit)
    }

    @Test
    fun theFormRegistersANewMemberWhoIsThenSignedIn() {
        submit()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val member = accounts().last()
        // The server starts with two accounts, as the later count of 2 shows, so the new member is
        // the third and is given M0003.
        assertEquals("M0003", member.get("memberId").asString)
        assertEquals("vanna@example.com", member.get("email").asString)
        assertEquals("M0003", activity.mUserManager.mMemberId)
        assertEquals(member.get("loginToken").asString, activity.mUserManager.mLoginToken)
    }

    @Test
    fun anEmptyOrInvalidFieldIsRefusedWithItsMessageATakenEmailWithTheServers() {
        val cases = listOf(
            { submit(name = "") } to R.string.name_required,
            { submit(email = "") } to R.string.email_required,
            { submit(email = "vanna@") } to R.string.invalid_email_error_message,
            { submit(phone = "08712") } to R.string.invalid_mobile_number,
            { submit(confirm = "secret13") } to R.string.password_not_match
        )
        cases.forEach { (submitForm, message) ->
            submitForm()
            assertEquals(app.getString(message), latestMessage())
        }
        // Up to this point every case was refused on the device. An email the server already holds
        // is refused by the server, and the server's message repeats the address as typed. The
        // account count stays at 2.
        submit(email = "DARA@example.com")
        idleUntil { latestMessage() == "The email DARA@example.com is already registered" }
        assertEquals(2, accounts().size)
        assertFalse(activity.isFinishing)
    }
}
