package com.dalnovex.majorcineplex.payments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.features.newmyticket.database.MyNewTicketDatabase
import com.dalnovex.majorcineplex.model.*
import com.dalnovex.majorcineplex.model.response.ReserveResponse
import com.dalnovex.majorcineplex.payment.ABAPaymentWebViewActivity
import com.dalnovex.majorcineplex.payment.PreviewTicketActivity
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.save
import kotlinx.android.synthetic.main.activity_aba_payment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class ABAPaymentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val link = "abamobilebank://ababank.com/pay?tran=T00007"

    private fun pay(): ABAPaymentWebViewActivity {
        val reserve = ReserveResponse().apply { transNumber = "T00007"; hash = "h'ash"; paymentUrl = "https://payway.example/pay" }
        val booking = BookingTicketModel().apply {
            mUserFirstname = "Dara"
            mUserEmail = "dara@example.com"
            costAmount = 150000
            totalAmount = 150000
            selectedSeatsText = "A5, A6"
            mCinemaModel = CinemaModel().apply { id = "0105"; operatorCode = "MJ" }
            mScreenModel = ScreenModel().apply { screenName = "Cinema 5" }
            mShowtimeModel = ShowtimeModel().apply { spotLightShowTime = "2026-12-20" }
        }
        val intent = ABAPaymentWebViewActivity.startPayment(app, reserve, booking)
        return Robolectric.buildActivity(ABAPaymentWebViewActivity::class.java, intent).setup().get()
    }

    private fun ABAPaymentWebViewActivity.open(url: String) =
        shadowOf(displayWebView).webViewClient.shouldOverrideUrlLoading(displayWebView, url)

    @Test
    fun theGatewayPageLoadsAndGetsThePaymentCallWithTheBookingsValues() {
        val activity = pay()
        val web = shadowOf(activity.displayWebView)
        assertEquals("https://payment-gateway.example/payment_gateway/index.php", web.lastLoadedUrl)

        web.webViewClient.onPageFinished(activity.displayWebView, web.lastLoadedUrl)
        assertEquals("javascript:payment('h\\'ash','T00007','1,500','Dara','null','null','dara@example.com' , " +
                "'https://payway.example/pay')", web.lastLoadedUrl)
    }

    @Test
    fun aHomeUrlShowsTheSuccessDialogWhoseOkOpensTheTicketPreview() {
        val activity = pay()
        assertTrue(activity.open("https://payway.example/home?status=0"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Payment Success", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewTicketActivity::class.java.name, preview.component!!.className)
        assertEquals("T00007", preview.getParcelableExtra<ReserveResponse>("CARD_NAME")!!.transNumber)
    }

    @Test
    fun aBankLinkOpensTheBankAppOrItsStorePageAndSavesTheTicket() {
        CinemaModel().apply { id = "0105"; operatorCode = "XX"; name = "Other operator" }.save()
        CinemaModel().apply { id = "0105"; operatorCode = "MJ"; name = "Major Cineplex Sukhumvit" }.save()
        val activity = pay()
        assertTrue(activity.open(link))
        assertEquals(Uri.parse(link), shadowOf(activity).nextStartedActivity.data)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val ticket = MyNewTicketDatabase().queryAll().single { it.transNumber == "T00007" }
        assertEquals(listOf("Major Cineplex Sukhumvit", "20 Dec 2026", "1,500 THB", "A5, A6", ", Cinema 5"),
            listOf(ticket.cinemaName, ticket.movieDate, ticket.price, ticket.seatSelected, ticket.screenName))

        val store = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.paygo24.ibank"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        shadowOf(app).checkActivities(true)
        pay().let {
            it.open(link)
            assertEquals(store.data, shadowOf(it).nextStartedActivity.data)
        }
    }
}
