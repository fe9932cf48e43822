/*
 * Provides the booking helpers that the payment tests share, then pays for seats by card through
 * the card web view. openSeating opens the seat plan by deep link, seat finds a seat checkbox,
 * payFor chooses seats and continues, method picks a payment entry, and startedNext takes the next
 * intent a screen starts. They run in that order, and each one waits on the main looper where
 * views or intents arrive late. The tests reach the stub server through ServerBacked and read its
 * state after each step. They check both the screens and what the server recorded, for a member,
 * for a guest and for refused showings.
 */
package com.dalnovex.majorcineplex.payments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.account.ServerBacked
import com.dalnovex.majorcineplex.account.app
import com.dalnovex.majorcineplex.account.click
import com.dalnovex.majorcineplex.account.root
import com.dalnovex.majorcineplex.features.movie.payment.PaymentMethodsActivity
import com.dalnovex.majorcineplex.features.seat.SeatingActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.payment.CreditCardPaymentWebViewActivity
import com.dalnovex.majorcineplex.payment.PreviewTicketActivity
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.google.gson.JsonPrimitive
import kotlinx.android.synthetic.main.activity_kasikorn_payment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The seat-plan deep link, as the home opens it. */
fun openSeating(sessionId: String): SeatingActivity {
    SharedPreferenceHelper.getInstance(app).firstLaunch = false
    val link = Uri.parse("majorcineplex://booking?cinema_id=c-101&showtime_session_id=$sessionId&movie_Id=m-1")
    // MainActivity receives the booking link as intent data and starts SeatingActivity. That
    // intent is taken from the shadow and used to build the seating screen.
    val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).setData(link)).setup().get()
    return Robolectric.buildActivity(SeatingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
}

fun SeatingActivity.seat(name: String): CheckBox {
    val rows = findViewById<ViewGroup>(R.id.ll_seats)
    // Seat rows arrive from the server, so this waits until at least one row is laid out.
    idleUntil { rows.childCount > 0 }
    // Flattens the rows of CheckBoxes and picks one by its label. single() fails when the seat is
    // missing or listed twice.
    return (0 until rows.childCount).map { rows.getChildAt(it) as ViewGroup }
        .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as CheckBox } }.single { it.text == name }
}

fun Activity.startedNext(): Intent {
    // Peeking leaves the intent in place, and the return then consumes it, so two calls return two
    // successive intents.
    idleUntil { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity
}

/** Seats of the seeded showing chosen, then continue: the payment-method screen. */
fun payFor(vararg seats: String): PaymentMethodsActivity {
    // s-7001 is the stub's seeded showing. The tests below remove it, or ask for an unknown one,
    // to get the server's refusals.
    val seating = openSeating("s-7001")
    seats.forEach { seating.seat(it).performClick() }
    // Continue sends the choice to the server, and the payment screen is built from the intent it
    // then starts.
    seating.root().click(R.id.tv_seating_continue)
    return Robolectric.buildActivity(PaymentMethodsActivity::class.java, seating.startedNext()).setup().get()
}

/** The first entry of a method row: the card row's add entry, or the first bank. */
fun PaymentMethodsActivity.method(row: Int): View =
    findViewById<RecyclerView>(R.id.rv_payment_methods).findViewHolderForAdapterPosition(row)!!.itemView
        .findViewById<RecyclerView>(R.id.rv_item_payment).findViewHolderForAdapterPosition(0)!!.itemView

class CreditCardPaymentTest : ServerBacked() {
    /**
     * These are getters, not stored values, so each use reads the stub's current state, including
     * changes the test has made.
     */
    private val payments get() = server.state.getAsJsonObject("payments")
    private val session get() = payments.getAsJsonArray("sessions")[0].asJsonObject

    private fun PaymentMethodsActivity.cardPage(): CreditCardPaymentWebViewActivity {
        method(0).performClick()
        // pause().resume() runs an extra resume, and the first test checks that it reached the web
        // view's onResume.
        return Robolectric.buildActivity(CreditCardPaymentWebViewActivity::class.java, startedNext()).setup().pause().resume().get()
    }

    private fun CreditCardPaymentWebViewActivity.page() = shadowOf(displayWebView).lastLoadedUrl?.let { Uri.parse(it) }

    /**
     * Simulates the gateway redirecting back with a charge id, which the client intercepts.
     */
    private fun CreditCardPaymentWebViewActivity.pay(chargeId: String) =
        shadowOf(displayWebView).webViewClient.shouldOverrideUrlLoading(displayWebView, "https://changeme/r?chargeId=$chargeId")

    private fun message() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun chosenSeatsPaidByCardEndOnTheTicketOfTheBookingTheServerMade() {
        // Logs in a member with an email and phone, and the card page then carries the customer id
        // CUS0001.
        UserManager(SharedPreferenceHelper.getInstance(app))
            .login(MemberProfileModel().apply { email = "sokha@example.com"; phone = "0812345678" }, "token-m0001", "auth")
        val methods = payFor("B1", "B2")
        // Two seats show 480 THB, which is 240 each, as in the single-seat ABA payment.
        assertEquals("480 THB", methods.findViewById<TextView>(R.id.tv_payment_amount).text.toString())
        val card = methods.cardPage()
        assertTrue(shadowOf(card.displayWebView).wasOnResumeCalled())
        idleUntil { card.page() != null }
        // ref_1 holds the chosen seats, joined by commas, between bars.
        assertTrue(card.page()!!.getQueryParameter("ref_1")!!.contains("|B1,B2|"))
        assertEquals("CUS0001", card.page()!!.getQueryParameter("customerId"))
        card.pay("chrg_1")
        // Hands the card page's result back to the methods screen, as onActivityResult would, and
        // the methods screen then starts the ticket preview.
        shadowOf(methods).receiveResult(card.intent, shadowOf(card).resultCode, shadowOf(card).resultIntent)

        val ticket = Robolectric.buildActivity(PreviewTicketActivity::class.java, methods.startedNext()).setup().get()
        fun shown() = listOf(R.id.tv_ticket_trans_number, R.id.tv_ticket_seats, R.id.tv_ticket_price, R.id.tv_ticket_cinema)
            .map { ticket.findViewById<TextView>(it).text.toString() }
        // Polls until the preview shows the server's transaction, the seats joined with ", ", the
        // price, and the cinema with its screen.
        idleUntil { shown() == listOf("T00002", "B1, B2", "480 THB", "Major Platinum ITECC, Cinema 5") }
        val booking = payments.getAsJsonArray("bookings")[1].asJsonObject
        // The stub booked both seats with an amount of 48000 against the 480 THB shown. It marked
        // them sold in the session and stored the member's card.
        assertEquals(listOf("B1, B2", "48000"), listOf(booking.get("seats").asString, booking.get("amount").asString))
        assertTrue(listOf("B1", "B2").all { JsonPrimitive(it) in session.getAsJsonArray("soldSeats") })
        idleUntil { payments.getAsJsonArray("storedCards").size() == 1 }
    }

    @Test
    fun aGuestsCardPageHasNoCustomerIdAndStoresNoCardAndAShowingClosedMeanwhileShowsTheServersMessage() {
        val methods = payFor("B3")
        val card = methods.cardPage()
        idleUntil { card.page() != null }
        // A guest gets no customerId. After paying, the order is marked paid but no card is
        // stored.
        assertNull(card.page()!!.getQueryParameter("customerId"))
        card.pay("chrg_2")
        idleUntil { payments.getAsJsonArray("orders")[0].asJsonObject.get("status").asString == "paid" }
        assertEquals(0, payments.getAsJsonArray("storedCards").size())

        // Removing the session closes the showing. Opening the card page again shows the server's
        // refusal and loads no page.
        payments.getAsJsonArray("sessions").remove(0)
        val closed = methods.cardPage()
        idleUntil { message() == "Showtime s-7001 is not open for sale" }
        assertNull(closed.page())
    }

    @Test
    fun soldSeatsAreDisabledAndAnUnknownShowingOrASeatSoldMeanwhileShowsTheServersMessage() {
        // An unknown session shows the not-found message from the server.
        openSeating("s-9999")
        idleUntil { message() == "Showtime s-9999 of cinema c-101 was not found" }

        val seating = openSeating("s-7001")
        // A1 is sold in the stub, so its checkbox is disabled.
        assertFalse(seating.seat("A1").isEnabled)
        // Continue is tapped with nothing chosen. B1 is then marked sold only in the server's
        // state, after the plan has loaded.
        seating.root().click(R.id.tv_seating_continue)
        session.getAsJsonArray("soldSeats").add("B1")
        seating.seat("B1").performClick()
        seating.root().click(R.id.tv_seating_continue)
        idleUntil { message() == "Seat B1 is already taken" }
        // Exactly one setseat request is logged across both continue taps, and the refused request
        // starts no payment screen.
        assertEquals(1, server.log.count { it == "POST mobile-api/mobile/seat/setseat" })
        assertNull(shadowOf(seating).nextStartedActivity)
    }
}
