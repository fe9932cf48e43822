/*
 * Opens PreviewTicketActivity with a reservation and a JSON booking in its intent, against a
 * StubServer whose URL is written into Constant.serverUrl, and checks the screen once the server
 * has answered. For a known transaction, the server's order replaces the booking on screen and
 * back leads home with a cleared task. For an unknown one, an AlertDialog shows the server's
 * message and the booking's own values stay on screen.
 */
package com.dalnovex.majorcineplex.payments

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.*
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.response.ReserveResponse
import com.dalnovex.majorcineplex.payment.PreviewTicketActivity
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class PreviewTicketTest {
    /**
     * JUnit makes a new instance for each test, so a fresh server is started and its URL set
     * before any activity is built. tearDown stops it.
     */
    private val server = StubServer().start().also { Constant.serverUrl = it.url }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The extra keys are used as they stand. The reservation goes in as an object and the booking
     * as a Gson JSON string.
     */
    private fun preview(transNumber: String) = Robolectric.buildActivity(PreviewTicketActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PreviewTicketActivity::class.java)
            .putExtra("CARD_NAME", ReserveResponse().apply { this.transNumber = transNumber })
            .putExtra("CARD_NUMBER", Gson().toJson(BookingTicketModel().apply { selectedSeatsText = "B7"; totalAmount = 100 }))
    ).setup().get()

    private fun PreviewTicketActivity.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it)!!.text.toString() }

    @Test
    fun showsTheOrderTheServerHoldsForTheTransactionAndBackGoesHome() {
        val activity = preview("T00001")
        // The movie title is the signal that the server's order has reached the screen before the
        // other fields are read.
        idleUntil { activity.texts(R.id.tv_ticket_movie) == listOf("The Long Night") }
        // Seats A1, A2 and 480 THB come from the server, not from the booking's B7 and
        // totalAmount.
        assertEquals(listOf("Major Platinum ITECC, Cinema 5", "A1, A2", "20 Dec 2026 19:30", "480 THB", "T00001"), activity.texts(
            R.id.tv_ticket_cinema, R.id.tv_ticket_seats, R.id.tv_ticket_time, R.id.tv_ticket_price, R.id.tv_ticket_trans_number))

        activity.onBackPressed()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The flags are compared exactly, so any added flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
    }

    @Test
    fun anUnknownTransactionShowsTheServersMessageOverTheBooking() {
        val activity = preview("T09999")
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("Order T09999 was not found",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The booking's B7 and its totalAmount of 100, shown as 1 THB, stay on screen under the
        // dialog.
        assertEquals(listOf("B7", "1 THB"), activity.texts(R.id.tv_ticket_seats, R.id.tv_ticket_price))
    }
}
