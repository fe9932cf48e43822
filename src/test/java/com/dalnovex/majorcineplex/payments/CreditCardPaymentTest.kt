package com.dalnovex.majorcineplex.payments

import android.app.Activity
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.*
import com.dalnovex.majorcineplex.model.request.Seat
import com.dalnovex.majorcineplex.model.response.CompleteSeatsBookingModel
import com.dalnovex.majorcineplex.payment.CreditCardPaymentWebViewActivity
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import kotlinx.android.synthetic.main.activity_kasikorn_payment.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class CreditCardPaymentTest {
    private val server = StubServer().start().also { Constant.serverUrl = it.url }
    private val payments get() = server.state.getAsJsonObject("payments")
    private val order get() = payments.getAsJsonArray("orders")[0].asJsonObject
    private val resultKey = "PaymentMethodsActivity:ONLINE_PAYMENT_COMPLETED_RESULT"

    @After
    fun tearDown() {
        server.stop()
    }

    private fun pay(seat: String = "5", sessionId: String = "s-7001", express: Boolean = true): CreditCardPaymentWebViewActivity {
        val booking = BookingTicketModel().apply {
            cinemaId = "0000000105"
            mUserEmail = "guest@example.com"
            mMovieModel = MovieModel().apply { nameEng = "The Long Night ".repeat(10) }
            mShowtimeModel = ShowtimeModel().apply { this.sessionId = sessionId }
            mSelectedSeatingList = listOf(Seat().apply { marker = "A"; id = seat })
        }
        val caller = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val intent = CreditCardPaymentWebViewActivity.onNewIntent(caller, 12345, "tickets", booking, "usr-1",
            express, ArrayList(booking.mSelectedSeatingList!!), "vista-1")!!
        return Robolectric.buildActivity(CreditCardPaymentWebViewActivity::class.java, intent).setup().get()
    }

    private fun CreditCardPaymentWebViewActivity.page() = shadowOf(displayWebView).lastLoadedUrl?.let { Uri.parse(it) }

    private fun CreditCardPaymentWebViewActivity.returnFromPage(query: String) =
        shadowOf(displayWebView).webViewClient.shouldOverrideUrlLoading(displayWebView, "https://changeme/result?$query")

    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun memberPaysOnThePageAndItsReturnCompletesTheBooking() {
        UserManager(SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()))
            .login(MemberProfileModel().apply { email = "member@example.com"; phone = "0822222222" }, "token-1", "auth-1")
        val activity = pay()
        idleUntil { activity.page() != null }

        assertEquals(listOf("123.45", "0000000105", "member@example.com"), listOf("amt", "cinema_id", "email").map { order.get(it).asString })
        val page = activity.page()!!
        assertEquals(listOf("123.45", "ORD000001", "451005319527001", "0105", "CUS0001"),
            listOf("amount", "orderId", "mid", "ref_2", "customerId").map { page.getQueryParameter(it) })
        val ref1 = page.getQueryParameter("ref_1")!!
        assertTrue(ref1.startsWith("0105|member@example.com|0822222222|A5|The Long Night The"))
        assertEquals("0105|".length + 128, ref1.length)

        assertTrue(activity.returnFromPage("chargeId=chrg_1&customerId=CUS0001"))
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("T00002", (shadowOf(activity).resultIntent.getSerializableExtra(resultKey) as CompleteSeatsBookingModel).transNumber)
        idleUntil { order.get("charge_id")?.asString == "chrg_1" && payments.getAsJsonArray("storedCards").size() == 1 }
    }

    @Test
    fun aGuestsPageHasNoCustomerIdAndWithoutExpressTheReturnFinishesWithoutCompletingOnTheServer() {
        val activity = pay(express = false)
        idleUntil { activity.page() != null }
        assertEquals("guest@example.com", order.get("email").asString)
        assertNull(activity.page()!!.getQueryParameter("customerId"))

        assertFalse(activity.returnFromPage("status=pending"))
        assertTrue(activity.returnFromPage("chargeId=chrg_2"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent.getSerializableExtra(resultKey))
        idleUntil { order.get("status").asString == "paid" }
        assertEquals(1, payments.getAsJsonArray("bookings").size())
        assertEquals(0, payments.getAsJsonArray("storedCards").size())
    }

    @Test
    fun aRefusedCreateShowsTheServersMessageAndLoadsNoPage() {
        val activity = pay(sessionId = "s-9999")
        idleUntil { alert() != null }
        assertEquals("Showtime s-9999 is not open for sale", alert()!!.text(android.R.id.message))
        assertNull(activity.page())
    }

    @Test
    fun aCode500CompletionShowsTheNoticePopupWhoseButtonClosesWithoutAResult() {
        val activity = pay(seat = "1")
        idleUntil { activity.page() != null }
        activity.returnFromPage("chargeId=chrg_3")
        idleUntil { alert()?.isShowing == true }
        val popup = alert()!!
        assertEquals("Notice", popup.text(androidx.appcompat.R.id.alertTitle))
        assertEquals("Seat A1 is already sold", popup.text(android.R.id.message))
        assertFalse(activity.isFinishing)

        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
