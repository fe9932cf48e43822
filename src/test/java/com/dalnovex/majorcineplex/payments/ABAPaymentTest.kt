/*
 * Pays for seat C6 through the ABA gateway web view, against the server that ServerBacked
 * provides. reserve() chooses the seat, taps the first bank in the second payment row, and builds
 * ABAPaymentWebViewActivity from the intent that tap started. The tests then drive the web view
 * client by hand, calling onPageFinished and shouldOverrideUrlLoading as the gateway page would
 * trigger them. The first test follows the reservation, the payment script, the success dialog,
 * the preview, and the bank-app link that saves the ticket. The second test checks the fallback to
 * the store page when no app handles that link.
 */
package com.dalnovex.majorcineplex.payments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.account.ServerBacked
import com.dalnovex.majorcineplex.account.app
import com.dalnovex.majorcineplex.features.newmyticket.database.MyNewTicketDatabase
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.response.ReserveResponse
import com.dalnovex.majorcineplex.payment.ABAPaymentWebViewActivity
import com.dalnovex.majorcineplex.payment.PreviewTicketActivity
import com.vicpin.krealmextensions.queryAll
import kotlinx.android.synthetic.main.activity_aba_payment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ABAPaymentTest : ServerBacked() {
    private val link = "abamobilebank://ababank.com/pay?tran=T00002"

    /**
     * Feeds a URL to the page's web view client as if the page had navigated to it. The result is
     * true when the activity handles the URL itself.
     */
    private fun ABAPaymentWebViewActivity.open(url: String) =
        shadowOf(displayWebView).webViewClient.shouldOverrideUrlLoading(displayWebView, url)

    private fun reserve(): ABAPaymentWebViewActivity {
        val methods = payFor("C6")
        methods.method(1).performClick()
        return Robolectric.buildActivity(ABAPaymentWebViewActivity::class.java, methods.startedNext()).setup().get()
    }

    @Test
    fun abaReservesTheSeatsOpensTheGatewayWithTheReservationAndItsBankLinkSavesTheTicketWithTheCinemasName() {
        val aba = reserve()
        // The reservation made before the page opened travels in the CARD_NAME extra.
        val reserved = aba.intent.getParcelableExtra<ReserveResponse>("CARD_NAME")!!
        // Index 1 of the stub's bookings holds this test's booking, and its transaction number,
        // seat and reserved status are checked.
        val booking = server.state.getAsJsonObject("payments").getAsJsonArray("bookings")[1].asJsonObject
        assertEquals(listOf("T00002", "C6", "reserved"), listOf("transNumber", "seats", "status").map { booking.get(it).asString })
        val web = shadowOf(aba.displayWebView)
        // Finishing the first page load makes the activity load a javascript: call. The call
        // passes the reservation's hash, the transaction number, the price of 240 and the gateway
        // link.
        web.webViewClient.onPageFinished(aba.displayWebView, web.lastLoadedUrl)
        assertEquals("javascript:payment('${reserved.hash}','T00002','240','','','','' , " +
            "'https://payway.example/pay?tran=T00002')", web.lastLoadedUrl)
        assertEquals(64, reserved.hash!!.length)

        // A home URL with status 0 is handled by showing a dialog, and the dialog's positive
        // button opens the ticket preview for the same transaction.
        assertTrue(aba.open("https://payway.example/home?status=0"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val preview = shadowOf(aba).nextStartedActivity
        assertEquals(PreviewTicketActivity::class.java.name, preview.component!!.className)
        assertEquals("T00002", preview.getParcelableExtra<ReserveResponse>("CARD_NAME")!!.transNumber)

        // Waits until cinema rows exist in Realm before opening the bank link, because the saved
        // ticket's cinema name is checked below.
        idleUntil { CinemaModel().queryAll().isNotEmpty() }
        // The bank link is handled by starting two activities in order: first the link itself,
        // then MainActivity. The ticket is saved with its screen name as ", Cinema 5".
        assertTrue(aba.open(link))
        assertEquals(Uri.parse(link), shadowOf(aba).nextStartedActivity.data)
        assertEquals(MainActivity::class.java.name, shadowOf(aba).nextStartedActivity.component!!.className)
        val ticket = MyNewTicketDatabase().queryAll().last()
        assertEquals(listOf("Major Platinum ITECC", "20 Dec 2026", "240 THB", "C6", ", Cinema 5"),
            listOf(ticket.cinemaName, ticket.movieDate, ticket.price, ticket.seatSelected, ticket.screenName))
    }

    @Test
    fun withoutTheBankAppItsLinkOpensTheStorePage() {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.paygo24.ibank"))
        // Only the store intent resolves. With checkActivities on, starting an intent that no
        // activity resolves raises ActivityNotFoundException, so the bank link fails and the
        // activity opens the store page instead.
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        val aba = reserve()
        shadowOf(app).checkActivities(true)
        aba.open(link)
        assertEquals(store.data, shadowOf(aba).nextStartedActivity.data)
    }
}
