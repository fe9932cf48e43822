/*
 * Runs a payment page inside a WebView and reacts to where that page navigates. The start intent
 * carries a ReserveResponse and a booking serialized to JSON with Gson. onCreate unpacks both,
 * loads the gateway page, and after each page finishes it calls the page's payment function with
 * the token, transaction number, formatted amount, customer details and payment URL. The
 * WebViewClient then watches navigation: a URL containing "home" shows a success dialog that leads
 * to PreviewTicketActivity. A link whose host and scheme match ABA_HOST and ABA_SCHEME is handed
 * to an outside app, and a ticket record is saved locally.
 */
package com.dalnovex.majorcineplex.payment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.newmyticket.database.MyNewTicketDatabase
import com.dalnovex.majorcineplex.listener.DialogButtonClickListener
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.response.ReserveResponse
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.TicketingsService
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.extensions.centsToBath
import com.dalnovex.majorcineplex.utils.extensions.centsToBathDouble
import com.dalnovex.majorcineplex.utils.extensions.commaInMoney
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.utils.extensions.toDate
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import kotlinx.android.synthetic.main.activity_aba_payment.*
import java.util.Calendar

class ABAPaymentWebViewActivity : BaseActivity() {

    companion object {
        /**
         * onCreate must read both extras back under these same keys; the booking travels as a Gson
         * JSON string rather than as a Parcelable, so its fields must survive a Gson round trip.
         */
        fun getStartIntent(context: Context?, model: ReserveResponse, bookingModel: BookingTicketModel): Intent {
            val intent = Intent(context, ABAPaymentWebViewActivity::class.java)
            intent.putExtra("CARD_NAME", model)
            intent.putExtra("CARD_NUMBER", Gson().toJson(bookingModel))
            return intent
        }
    }

    /**
     * Set in onCreate from the JSON extra and read later by the success dialog and
     * insertOrUpdateDB; it is null if the extra was missing.
     */
    var bookingObject: BookingTicketModel? = null

    override fun layoutId(): Int {
        return R.layout.activity_aba_payment
    }

    /**
     * isPaymentDeeplink compares these two ignoring case, and both must match for a URL to count
     * as a payment deeplink.
     */
    val ABA_HOST = "ababank.com"
    val ABA_SCHEME = "abamobilebank"

    private val mTicketsService by lazy { ServiceFactory.makeService(TicketingsService::class.java, this) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These values are captured as locals so the WebViewClient callbacks below close over
        // them; any of them may be null, and jsQuoted turns null into an empty string.
        val model = intent.getParcelableExtra<ReserveResponse>("CARD_NAME")
        val booking = intent.getStringExtra("CARD_NUMBER")
        bookingObject = Gson().fromJson(booking, BookingTicketModel::class.java)
        val transNumber: String? = model?.transNumber
        val token: String? = model?.hash
        val firstName = bookingObject?.mUserFirstname
        val lastName = bookingObject?.mUserLastname
        val email = bookingObject?.mUserEmail
        val phoneNumber = bookingObject?.mUserPhone

        val paymentUrl = model?.paymentUrl

        // costAmount goes through centsToBathDouble and then commaInMoney, and the resulting text
        // is what the page script receives as the amount.
        val amount = bookingObject?.costAmount.centsToBathDouble().commaInMoney()

        // JavaScript must be on for the payment(...) call injected in onPageFinished to run.
        displayWebView.settings.javaScriptEnabled = true
        displayWebView.settings.domStorageEnabled = true
        displayWebView.loadUrl("https://payment-gateway.example/payment_gateway/index.php")

        displayWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                when {
                    // Any URL with the substring "home" anywhere in it is treated as payment
                    // success.
                    url!!.contains("home") -> {
                        DialogUtils.createDialogError (
                            this@ABAPaymentWebViewActivity,
                            "Success",
                            "Payment Success",
                            object : DialogButtonClickListener {
                            // Opens PreviewTicketActivity with the same extra keys and payloads
                            // this activity received, serializing bookingObject again; this
                            // activity is not finished here.
                            override fun onPositiveButtonClicked(alertDialog: AlertDialog) {
                                val intent = Intent(this@ABAPaymentWebViewActivity, PreviewTicketActivity::class.java)
                                intent.putExtra("CARD_NAME", model)
                                intent.putExtra("CARD_NUMBER", Gson().toJson(bookingObject))
                                startActivity(intent)
                            }
                            override fun onNegativeButtonClicked(alertDialog: AlertDialog) {

                            }
                        })
                        // Returning true stops the WebView from loading the success URL itself.
                        return true

                    }
                    else -> {
                        // A missing host or scheme becomes an empty string, which can never match
                        // the non-empty ABA constants.
                        val data = Uri.parse(url)
                        val host = data.host ?: ""
                        val scheme = data.scheme ?: ""

                        // For a matching link, openDeeplink starts MainActivity, finishes this
                        // activity and fires an ACTION_VIEW for the URL, and only then is the
                        // ticket saved with the transaction number.
                        if (isPaymentDeeplink(host, scheme)) {
                            openDeeplink(url)
                            insertOrUpdateDB(transNumber)
                        }
                        // Every other URL, deeplink or not, is loaded into this same WebView and
                        // true is returned, so navigation stays in this view instead of moving to
                        // an external browser.
                        view?.loadUrl(url)
                        return true
                    }
                }
            }

            // This runs after every page load, not just the first, and each time it calls a global
            // payment function that the page must define with these eight arguments in this order.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                    // Each argument is escaped by jsQuoted and wrapped in single quotes, so a name
                    // like O'Neil is sent as 'O\'Neil' and cannot end the string early.
                    displayWebView.loadUrl("javascript:" +
                            "payment('${jsQuoted(token)}','${jsQuoted(transNumber)}','${jsQuoted(amount)}','${jsQuoted(firstName)}','${jsQuoted(lastName)}','${jsQuoted(phoneNumber)}','${jsQuoted(email)}' , '${jsQuoted(paymentUrl)}')"   )
            }
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun jsQuoted(value: Any?): String =
        (value ?: "").toString().replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Builds a MyNewTicketDatabase record from the nested models in bookingObject and saves it
     * with the Realm extension save(); missing text values fall back to empty strings.
     */
    private fun insertOrUpdateDB(transNumber: String?) {
        val movieModel = bookingObject?.mMovieModel
        val cinemaModel = bookingObject?.mCinemaModel
        val showtimeModel = bookingObject?.mShowtimeModel
        val screenModel = bookingObject?.mScreenModel

        // The cinema name comes from the locally stored CinemaModel that matches on both id and
        // operatorCode, so it is empty when no stored row matches.
        val cinemaInRealmDb: CinemaModel? = CinemaModel().queryFirst {
            equalTo("id", cinemaModel?.id).and().equalTo("operatorCode", cinemaModel?.operatorCode) }

        val myNewTicketDatabase = MyNewTicketDatabase().apply {
            name = movieModel?.name ?: ""
            language = showtimeModel?.languages
            rating = movieModel?.rating ?: ""
            cinemaName = cinemaInRealmDb?.name ?: ""
            thumbnails = movieModel?.thumbnail ?: ""
            seatSelected =  bookingObject?.selectedSeatsText ?: ""
            // spotLightShowTime is parsed with the pattern yyyy-MM-dd and written back as day,
            // short month name and year.
            val date = showtimeModel?.spotLightShowTime?.toDate("yyyy-MM-dd")
            movieDate = date.stringWithFormat("dd MMM yyyy")
            movieTime = showtimeModel?.mTime
            price = getString(R.string.thai_money_number, bookingObject?.totalAmount.centsToBath().commaInMoney())
            screenName = getString(R.string.space_comma, screenModel?.screenName)
            this.transNumber = transNumber
            isPayment = true
            // createdDate records the moment of saving, not the show time.
            createdDate = Calendar.getInstance().time
        }

        myNewTicketDatabase.save()


    }

    /**
     * Both parts must match, ignoring case: a URL with host ababank.com but scheme https fails on
     * the scheme.
     */
    private fun isPaymentDeeplink(host: String, scheme: String): Boolean {
        return host.equals(ABA_HOST, ignoreCase = true)
                && scheme.equals(ABA_SCHEME, ignoreCase = true)
    }

    /**
     * MainActivity is brought up with FLAG_ACTIVITY_CLEAR_TOP and this activity is finished before
     * the external link opens. If no installed app can handle the link, the
     * ActivityNotFoundException is caught and a fixed store listing URL is opened instead.
     */
    private fun openDeeplink(url: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()

        try {
            val supportIntent = Intent(Intent.ACTION_VIEW)
            supportIntent.data = Uri.parse(url)
            startActivity(supportIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.paygo24.ibank")))

        }
    }


    /**
     * pauseTimers acts on WebView timers for the whole process, not just this view; onResume
     * restarts them with resumeTimers.
     */
    override fun onPause() {
        displayWebView?.onPause()
        displayWebView?.pauseTimers()
        displayWebView?.removeAllViews()
        super.onPause()
    }

    /**
     * The WebView is destroyed before super.onDestroy, so it must not be used after this point.
     */
    override fun onDestroy() {
        displayWebView?.clearHistory()
        displayWebView?.clearCache(true)
        displayWebView?.destroy()

        System.gc()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        displayWebView?.onResume()
        displayWebView?.resumeTimers()
    }

    /**
     * Fires an ACTION_VIEW for the URL without the fallback that openDeeplink has, so a link with
     * no handler throws ActivityNotFoundException.
     */
    private fun openAbaBankApplication(url: String) {
        val payLoadIntent = Intent(Intent.ACTION_VIEW)
        payLoadIntent.data = Uri.parse(url)
        startActivity(payLoadIntent)
    }

    /**
     * Turns on JavaScript, bypasses the HTTP cache with LOAD_NO_CACHE and shows the vertical
     * scrollbar.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        displayWebView?.apply {
            settings?.apply {
                this.javaScriptEnabled = true
                this.cacheMode = WebSettings.LOAD_NO_CACHE
            }
            this.isVerticalScrollBarEnabled = true
            this.loadUrl("")

        }
    }

}
