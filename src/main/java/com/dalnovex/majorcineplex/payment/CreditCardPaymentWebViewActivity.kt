/*
 * Runs a card payment inside a WebView for a ticket booking and returns the outcome to the caller
 * as an activity result. getStartIntent packs the amount in cents, the booking model and seat list
 * as JSON, and the session ids into extras. onCreate unpacks them and asks the payments service to
 * create an order; only on success does it call setupViews, which loads a payment page URL built
 * from the returned order and merchant ids. When the page navigates to a URL carrying a chargeId,
 * the WebViewClient picks the express or the normal completion path by isExpress, and a successful
 * completion sets RESULT_OK through completeBooking before the activity finishes.
 */
package com.dalnovex.majorcineplex.payment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.listener.DialogButtonClickListener
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.CinemaBrandModel
import com.dalnovex.majorcineplex.model.request.CompleteSeatsBookingRequest
import com.dalnovex.majorcineplex.model.request.CreateKBankMainPaymentRequest
import com.dalnovex.majorcineplex.model.request.CreateKBankStroePaymentRequest
import com.dalnovex.majorcineplex.model.request.PaymentInfoComplete
import com.dalnovex.majorcineplex.model.request.Seat
import com.dalnovex.majorcineplex.model.response.CompleteSeatsBookingModel
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.PaymentsService
import com.dalnovex.majorcineplex.remote.interfaces.TicketingsService
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.PaymentUtils
import com.dalnovex.majorcineplex.utils.extensions.getPaymentFormat
import com.vicpin.krealmextensions.queryAll

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_kasikorn_payment.*

class CreditCardPaymentWebViewActivity : BaseActivity() {
    // Read from the "express" extra; decides whether a returned chargeId goes to
    // requestCompleteSeatsBookingExpress or to requestCompleteSeatsBooking.
    private var isExpress : Boolean = false
    private var mVistaSessionId: String?= null
    // Decoded from the "listSeat" JSON extra and sent only in the express completion request.
    private var mListSeat: List<Seat> = arrayListOf()
    // The card number extra with every space turned into a dash, e.g. "1234 5678" becomes
    // "1234-5678".
    private var mCardNoByPromotion: String? = null
    // Assigned only in the create-payment success callback and read by the express path. Reading
    // it before assignment throws UninitializedPropertyAccessException, but the express path can
    // only run after setupViews, which is called after the assignment.
    private lateinit var merchantId: String
    private var userSessionId: String? = null
    // The booking's cinema id reduced to at most its last four characters in onCreate; sent as
    // ref_2 and as the prefix of ref_1.
    private var cinemaId: String = ""
    private var paymentType: String = "PAY_SEAT_ONLINE_PAYMENT"
    private var mBookingTicketModel: BookingTicketModel? = null
    private var mType: String? = null
    // Order id returned by the create-payment call; placed in the page URL, the update-status
    // request and the result intent under "ORDER_ID".
    private var orderId: String? = ""
    // Decimal text of the amount, e.g. "150.50" for 15050 cents, passed to the page as its amount
    // parameter.
    private var amountToPay: String? = null
    // Amount in cents, kept as an Int so each request can format it with getPaymentFormat.
    private var amountToPayNumber: Int = 0
    private var paymentWvUrl: String = ""


    // service
    private val mPaymentsService: PaymentsService? =
            ServiceFactory.makeService(PaymentsService::class.java, this)
    // Created lazily, on the first express completion, unlike mPaymentsService, which is created
    // when the activity object is constructed.
    private val mTicketsService: TicketingsService? by lazy{
        return@lazy ServiceFactory.makeService(TicketingsService::class.java, this)
    }

    // The companion holds the only entry point that builds this activity's intent, so the extra
    // keys written here must match the ones read in onCreate.
    companion object {
        @JvmStatic
        fun getStartIntent(activity: BaseActivity?,
                        amountToPay: Int = 0,
                        paymentDescription: String? = null,
                        bookingTicketModel: BookingTicketModel? = null,
                        userSessionId: String,
                        isExpress : Boolean = false,
                        listSeat: ArrayList<Seat> = arrayListOf(),
                        vistaSessionId : String = ""
                        ): Intent? =
                if (activity != null && activity.mIsActivityRunning) {
                    // The intent is built only when the calling activity exists and reports itself
                    // running; otherwise the caller gets null and must not start anything.
                    val intent = Intent(activity, CreditCardPaymentWebViewActivity::class.java)
                    // The amount is always put, even at its default of 0, so onCreate's hasExtra
                    // check on this key passes whenever this builder was used.
                    intent.putExtra("AMOUNT_TO_PAY_IN_CENTS_BUNDLE_KEY", amountToPay)
                    if (!paymentDescription.isNullOrEmpty()) {
                        intent.putExtra("PAYMENT_DESCRIPTION_BUNDLE_KEY", paymentDescription)
                    }
                    // The booking JSON is put only for a non-null model, and without it onCreate
                    // makes no request and shows no payment page.
                    bookingTicketModel?.let {
                        intent.putExtra("bookingTicketModelJson", Gson().toJson(it))
                    }
                    intent.putExtra("userSessionId", userSessionId)
                    intent.putExtra("express", isExpress)
                    intent.putExtra("vistaSessionId",vistaSessionId)
                    // The seat list is always written as JSON, "[]" when empty, so onCreate can
                    // decode it with the same TypeToken.
                    intent.putExtra("listSeat",Gson().toJson(listSeat))
                } else {
                    null
                }
    }

    // Supplies the layout for BaseActivity; displayWebView and the action bar views used below
    // come from it.
    override fun layoutId(): Int = R.layout.activity_kasikorn_payment

    // Reads all extras into fields first, then creates the payment order. The WebView is set up
    // only inside that request's success callback, so a failed create leaves the page empty apart
    // from the error dialog.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Reads a "type" extra, which getStartIntent never writes.
        mType = intent.extras?.getString("type",null)

        setUpActionBar()

        (intent.getStringExtra("userSessionId"))?.let {
            userSessionId = it
        }

        isExpress = intent.getBooleanExtra("express",false)

        mVistaSessionId = intent.getStringExtra("vistaSessionId")

        (intent.getStringExtra("listSeat"))?.let {
            // The seat list is decoded back from the JSON written by getStartIntent.
            mListSeat = Gson().fromJson(it,object : TypeToken<ArrayList<Seat>>() {}.type)
        }

        (intent.getStringExtra("CREDIT_CARD_NUMBER_BUNDLE_KEY"))?.let {
            // This key is not written by getStartIntent, so mCardNoByPromotion stays null for
            // intents built there.
            mCardNoByPromotion = it.replace(" ", "-")
        }

        // Nothing is requested or loaded unless both extras are present. getStartIntent always puts
        // the amount but puts the booking JSON only for a non-null model.
        if (intent.hasExtra("bookingTicketModelJson") && intent.hasExtra("AMOUNT_TO_PAY_IN_CENTS_BUNDLE_KEY"))
        {
            (intent.getStringExtra("bookingTicketModelJson"))?.let {
                mBookingTicketModel = Gson().fromJson(it, BookingTicketModel::class.java)
            }
            cinemaId = mBookingTicketModel?.cinemaId ?: ""
            // if cinemaId is longer than 4 characters, keep only the last 4
            cinemaId = if (cinemaId.length > 4) {
                // Worked example: "100123" has six characters, so the substring from index 2 keeps
                // "0123"; "123" is kept as it is.
                cinemaId.substring(cinemaId.length - 4)
            } else {
                (cinemaId)
            }

            // The default 0 is only a fallback, because hasExtra already confirmed the key is
            // present.
            val amountToPayNum = intent.getIntExtra("AMOUNT_TO_PAY_IN_CENTS_BUNDLE_KEY", 0)
            // E.g. 15050 becomes "15050", which convertAmountToPay turns into "150.50".
            amountToPay = convertAmountToPay(amountToPayNum.toString())
            amountToPayNumber = amountToPayNum

            mBookingTicketModel?.let {

                // For a logged-in user, the profile email and phone replace the booking's values
                // unless they are empty. The booking values are what the create, update and
                // express requests send.
                if (mIsLoggedIn) {
                    it.mUserEmail = if (mUserManager.mEmail.isNullOrEmpty())
                        mBookingTicketModel?.mUserEmail else mUserManager.mEmail
                    it.mUserPhone = if (mUserManager.mMemberProfile?.phone.isNullOrEmpty())
                        mBookingTicketModel?.mUserPhone else mUserManager.mMemberProfile?.phone
                }

                // Kotlin string templates print a null field as "null", so a missing screen gives
                // e.g. "Movie|19:30|null".
                val descriptionString = "${mBookingTicketModel?.mMovieModel?.name}" +
                        "|${mBookingTicketModel?.mShowtimeModel?.mTime}" +
                        "|${mBookingTicketModel?.mScreenModel?.screenName}"

                // Creates the order with empty charge_id and order_id; the response supplies
                // order_id and merchant_id, and requestUpdateStatus later resends the same fields
                // with both ids filled.
                val createKBankMainPaymentRequest = CreateKBankMainPaymentRequest(
                        user_session_id = if (userSessionId.isNullOrEmpty()) "" else userSessionId ?: "",
                        amt = getPaymentFormat(amountToPayNumber),
                        cinema_id = mBookingTicketModel?.cinemaId ?: "",
                        email = mBookingTicketModel?.mUserEmail ?: "",
                        order_type = "k-online",
                        phone = mBookingTicketModel?.mUserPhone ?: "",
                        description = descriptionString,
                        session_id = mBookingTicketModel!!.mShowtimeModel?.sessionId ?: "" ,
                        charge_id = "",
                        order_id = "")

                // The request object is serialised by RequestHelper into a raw body for the
                // service call.
                val requestBody = RequestHelper.getRequestBodyInRaw(createKBankMainPaymentRequest)
                val single = mPaymentsService?.requestKBankCreatePaymentCard(mUserManager.mAuthorizationKey,
                        mUserManager.mLoginToken, requestBody)

                // The success consumer acts only when isSuccess passes; otherwise it does nothing
                // here.
                RestHelper.makeRequest(this, single, true, Consumer {
                    if (it.isSuccess(this)) {

                        // merchantId and orderId must be stored before setupViews, because buildPaymentUrl
                        // reads orderId when it builds the payment page URL.
                        finishCountDown()
                        merchantId = it.result?.merchant_id ?: ""
                        orderId = it.result?.order_id

                        // The `!!` calls rely on both values having been set earlier in onCreate:
                        // the model because this code runs inside its let, and amountToPay just
                        // before the request.
                        setupViews(mBookingTicketModel!!, amountToPay!!, it.result?.merchant_id
                                ?: "", it.result?.customer_id ?: "")
                    }
                }, Consumer {
                    // A failed create ends the flow at this dialog; no page is loaded and no
                    // result is set.
                    DialogUtils.showToastDialog(this, it.message)
                })

            }

        }
    }

    // Turns a cents string into a decimal string by padding to at least three digits and putting a
    // point before the last two. "5" becomes "005" and then "0.05"; "50" becomes "050" and then
    // "0.50"; "15050" becomes "150.50".
    private fun convertAmountToPay(amt: String): String {
        var modifiedAmt = amt
        if (modifiedAmt.length < 3) {
            modifiedAmt = (if (modifiedAmt.length == 2) "0" else "00") + modifiedAmt
        }
        val wholePart = modifiedAmt.substring(0, modifiedAmt.length - 2)
        val fractionPart = modifiedAmt.substring(modifiedAmt.length - 2)

        return "$wholePart.$fractionPart"
    }

    // Hides the soft keyboard whenever the screen is no longer visible.
    override fun onStop() {
        super.onStop()
        hideSoftKeyboard()
    }

    // The WebView is paused before super.onPause. pauseTimers stops JavaScript timers for every
    // WebView in the process, so onResume must call resumeTimers to restart them.
    override fun onPause() {
        displayWebView?.onPause()
        displayWebView?.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        displayWebView?.onResume()
        displayWebView?.resumeTimers()
    }

    // The WebView is destroyed before super.onDestroy so its resources are released while the
    // activity is still alive.
    override fun onDestroy() {
        displayWebView?.destroy()
        super.onDestroy()
    }

    // Uses only the right action-bar button, which closes the screen. Leaving this way sets no
    // result, so the caller receives Activity.RESULT_CANCELED.
    private fun setUpActionBar() {
        val title = getString(R.string.payment_credit_debit_text)
        updateActionBarTitle(title)
        showActionBarLeft(false, false)
        showActionBarRight(true)

        findViewById<AppCompatImageView>(R.id.img_action_bar_right).setOnClickListener {
            finish()
        }

        showActionBarCenter(false)
    }

    // Must run after orderId is set, because buildPaymentUrl reads it. bookingModel is not used in
    // the body; mercId and customerId go into the URL, and customerId is also the fallback for the
    // callback.
    private fun setupViews(bookingModel: BookingTicketModel,
                           amount: String,
                           mercId: String,
                           customerId: String)
    {

        // The payment page needs JavaScript to run its card form.
        displayWebView.settings.javaScriptEnabled = true


        displayWebView.webViewClient = object : WebViewClient(){
            // NewApi is suppressed because WebResourceRequest and WebResourceError only exist on
            // newer SDKs, where this overload is the one the system calls.
            @SuppressLint("NewApi")
            override fun onReceivedError(webView: WebView, req: WebResourceRequest, rerr: WebResourceError) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                Log.d("k-bank okhttp", "${rerr.errorCode} : ${rerr.description}" )
                onReceivedError(webView,rerr.errorCode, rerr.description.toString(), req.url.toString());
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Log.d("k-bank okhttp", "$errorCode : $description" )
                // Only a short toast is shown; the page stays open, so the user can retry or close
                // the screen.
                Toast.makeText(baseContext, description,Toast.LENGTH_SHORT).show()
            }

            // The page returns to the app with the charge id and the card's customer id.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A URL without chargeId returns false, so the WebView loads it as normal
                // navigation. A URL with chargeId is kept from loading and starts the completion,
                // e.g. "...?chargeId=c1" with no customerId uses the customerId given to
                // setupViews.
                val chargeId = Uri.parse(url).getQueryParameter("chargeId") ?: return false
                val kbankCustomerId = Uri.parse(url).getQueryParameter("customerId") ?: customerId
                if (isExpress) requestCompleteSeatsBookingExpress(PaymentInfoComplete(), chargeId, kbankCustomerId)
                else requestCompleteSeatsBooking(kbankChargeId = chargeId, kbankCustomerId = kbankCustomerId)
                // Returning true means the callback URL itself is never loaded in the WebView.
                return true
            }
        }

        // The built URL is kept in paymentWvUrl as well as being loaded.
        paymentWvUrl = buildPaymentUrl(amount, mercId, customerId)
        displayWebView.loadUrl(paymentWvUrl)

    }

    // The store-card and update-status requests are started without waiting for their results; the
    // booking completion below is sent at the same time.
    private fun requestCompleteSeatsBookingExpress(paymentInfo: PaymentInfoComplete, kbankChargeId: String, kbankCustomerId : String){
        //kbank room
        requestStoreCustomerKbank(kbankCustomerId)
        requestUpdateStatus(kbankChargeId)

        // Falls back to spotLightSessionId when the showtime has no sessionId, and to "" when
        // neither exists.
        val sessionId : String = (mBookingTicketModel!!.mShowtimeModel?.sessionId ?:  mBookingTicketModel!!.mShowtimeModel?.spotLightSessionId) ?: ""

        // These fields are copied onto the caller's PaymentInfoComplete, so the same object is
        // later returned in the result intent.
        paymentInfo.amt = getPaymentFormat(amountToPayNumber)
        paymentInfo.charge_id = kbankChargeId
        paymentInfo.pan = ""
        paymentInfo.order_type = "express"
        paymentInfo.merchant_id = merchantId

        var completeSeatsBookingRequest = CompleteSeatsBookingRequest(
            userSessionId = userSessionId ?: "",
            sessionId = sessionId,
            userEmail = mBookingTicketModel?.mUserEmail?:"",
            userPhone = mBookingTicketModel?.mUserPhone?:"",
            paymentInfo = paymentInfo,
            arrayOf(),
            cinemaId =  mBookingTicketModel?.cinemaId?: "",
            vistaSessionId = mVistaSessionId ?: "",
            listSeat = mListSeat,
            deviceType = "android",
            showtime_session_type = mBookingTicketModel?.showtimeSessionType ?: ""

        )
        // Sends the filled payment info together with the Vista session id and the seat list
        // decoded in onCreate.
        val requestBody = RequestHelper.getRequestBodyInRaw(completeSeatsBookingRequest)
        val completeSeatsBookingExpress = mTicketsService?.completeSeatsBookingExpress(requestBody)

        // The activity finishes only when the call succeeds and the response has a booking model.
        // An error code of 500 shows a popup whose button closes the screen.
        RestHelper.makeRequest(this, completeSeatsBookingExpress, true, Consumer { response ->
            if (response.isSuccess(this, false)) {
                response.completeSeatsBookingModel?.let {
                    completeBooking(it, paymentInfo)
                    finish()
                }
            }
            else {
                response.code?.let {
                    if(it == 500){
                        val msg = response.message
                        val buttonTitle = getString(R.string.close_action)
                        showPopup(msg,buttonTitle)

                    }
                }

            }
        }, Consumer {
            // Network or parsing failures also end in the closing popup, with the throwable's
            // message.
            val msg = it.message
            val buttonTitle = getString(R.string.close_action)
            showPopup(msg,buttonTitle)
        }, null, true)

    }

    // Uri.Builder encodes each query value. customerId is added only for a logged-in user with a
    // non-empty id, so a guest gets a page with no customer id.
    private fun buildPaymentUrl(amount: String, mercId: String, customerId: String): String {
        val uri = Uri.parse("https://changeme").buildUpon()
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("orderId", orderId)
                .appendQueryParameter("mid", mercId)
                .appendQueryParameter("ref_1", "$cinemaId|${getRef1Value(this, Constant.cinemaID, mBookingTicketModel)}")
                .appendQueryParameter("ref_2", cinemaId)
                .appendQueryParameter("ref_3", "android")
                .appendQueryParameter("email", (if (mUserManager.mEmail.isNullOrEmpty()) mBookingTicketModel?.mUserEmail
                        else mUserManager.mEmail))

        if (mIsLoggedIn) {
            if (customerId.isNullOrEmpty().not()) {
                uri.appendQueryParameter("customerId", customerId)
            }
        }

        return uri.toString()
    }

    // As well as returning the ref_1 text, this writes the chosen email and phone into the shared
    // PaymentUtils.PGWPaymentNew object, so other readers of that object see them afterwards.
    private fun getRef1Value(activity: BaseActivity?, cinema_id: String, bookingTicketModel: BookingTicketModel? = null): String {

        // Prefers the English movie name and falls back to the default name.
        var productName = bookingTicketModel?.mMovieModel?.nameEng ?: bookingTicketModel?.mMovieModel?.name

        PaymentUtils.PGWPaymentNew.email  = if (activity?.mUserManager?.mEmail.isNullOrEmpty())  bookingTicketModel?.mUserEmail  else activity?.mUserManager?.mEmail
        // Uses the profile phone when it is non-empty and the booking phone otherwise.
        PaymentUtils.PGWPaymentNew.phone = if (activity?.mUserManager?.mMemberProfile?.phone.isNullOrEmpty())  bookingTicketModel?.mUserPhone  else activity?.mUserManager?.mMemberProfile?.phone ?: bookingTicketModel?.mUserPhone

        val selectedCinema = bookingTicketModel?.mCinemaModel?.name ?: bookingTicketModel?.mScreenModel?.screenName
        val showtime = bookingTicketModel?.mShowtimeModel?.getDateString("yyyy-MM-dd HH:mm:ss")

        val selectedSeatList = bookingTicketModel?.mSelectedSeatingList

        var selectedSeatString = ""
        var separator = ""
        // The booking's mSelectedSeatingList must be non-null here. Each seat becomes marker plus
        // id, joined by commas, e.g. "A" with 1 and 2 gives "A1,A2".
        for (item in selectedSeatList!!) {
            selectedSeatString = "$selectedSeatString$separator${item.marker}${item.id}"
            separator = ","
        }
        // The joined ref_1 value is cut to 128 characters, so the trailing fields (showtime, then
        // cinema, then product name) are lost first. buildPaymentUrl then prepends "cinemaId|", so the sent
        // ref_1 can reach 133 characters.
        return "${PaymentUtils.PGWPaymentNew.email}|${PaymentUtils.PGWPaymentNew.phone}|${selectedSeatString}|$productName|${selectedCinema}|${showtime}".take(128)
    }

    // Saves the booking to the member profile and sets RESULT_OK with the payment info and order
    // id. It does not finish the activity, so every caller calls finish() right after it.
    private fun completeBooking(completeSeatsBooking: CompleteSeatsBookingModel?, paymentInfoComplete: PaymentInfoComplete) {
        mUserManager.mMemberProfile?.bookingTicketModel = mBookingTicketModel
        mUserManager.mMemberProfile?.saveToLocal()

        val returnIntent = Intent()
        // The normal path passes null here, so callers must accept a result with no booking model.
        returnIntent.putExtra("PaymentMethodsActivity:ONLINE_PAYMENT_COMPLETED_RESULT", completeSeatsBooking)
        returnIntent.putExtra("PaymentMethodsActivity:ONLINE_PAYMENT_COMPLETED_RESULT_PAYMENT_INFO", paymentInfoComplete)
        returnIntent.putExtra("PaymentMethodsActivity:PAYMENT_METHOD_TYPE", "creditCard")
        returnIntent.putExtra("ORDER_ID", orderId)
        setResult(Activity.RESULT_OK, returnIntent)
    }

    // Kept so that a new popup can first dismiss one that is still showing.
    private var popupDialog: androidx.appcompat.app.AlertDialog? = null

    // The dialog cannot be cancelled, so only its button closes it; by default that button
    // finishes the activity.
    private fun showPopup(message: String?, buttonValue: String = getString(R.string.ok_text), buttonsClickListener: DialogButtonClickListener = dialogButtonClickListener) {

        popupDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        popupDialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice_title))
                .setMessage(message)
                .setPositiveButton(buttonValue) { _, _ ->
                    popupDialog?.dismiss()
                    // The field still holds the dialog after dismiss, so the listener receives the
                    // same instance.
                    buttonsClickListener.onPositiveButtonClicked(popupDialog!!)
                }.create()

        popupDialog?.setCancelable(false)
        popupDialog?.show()
    }

    // Default popup listener: the positive button closes the payment screen, and the negative
    // button does nothing.
    private val dialogButtonClickListener: DialogButtonClickListener = object : DialogButtonClickListener {
        override fun onPositiveButtonClicked(alertDialog: androidx.appcompat.app.AlertDialog) {
            this@CreditCardPaymentWebViewActivity.finish()
        }

        override fun onNegativeButtonClicked(alertDialog: androidx.appcompat.app.AlertDialog) {
        }
    }

    // Unlike the express path, this one makes no server completion call. It fires the store-card
    // and update-status requests, then completes locally right away with an empty
    // PaymentInfoComplete.
    private fun requestCompleteSeatsBooking(paymentInfo: PaymentInfoComplete = PaymentInfoComplete(), kbankChargeId : String, kbankCustomerId : String){

        //kbank room
        requestStoreCustomerKbank(kbankCustomerId)
        requestUpdateStatus(kbankChargeId)

        requestTicketingComplete(paymentInfo, kbankChargeId)
    }

    // Runs only for a logged-in user with a non-empty customer id; the response is ignored.
    private fun requestStoreCustomerKbank(kbankCustomerId: String) {
        if (mIsLoggedIn) {
            if (kbankCustomerId.isNullOrEmpty().not()) {
                val createKBankStroePaymentRequest = CreateKBankStroePaymentRequest(user_session_id = if (userSessionId.isNullOrEmpty()) "" else userSessionId
                        ?: "", customer_id = kbankCustomerId)
                val requestBody = RequestHelper.getRequestBodyInRaw(createKBankStroePaymentRequest)
                val single = mPaymentsService?.requestKBankPaymentStoreCard(mUserManager.mAuthorizationKey,
                        mUserManager.mLoginToken, requestBody)

                RestHelper.makeRequest(this, single, false, Consumer {
                }, null, null, false)

            }
        }
    }


    // Repeats the create-payment body but fills charge_id and order_id, turning a null orderId
    // into "". The response is ignored.
    private fun requestUpdateStatus(kbankChargeId: String) {
        val descriptionString = "${mBookingTicketModel?.mMovieModel?.name}" +
                "|${mBookingTicketModel?.mShowtimeModel?.mTime}" +
                "|${mBookingTicketModel?.mScreenModel?.screenName}"
        val createKBankMainPaymentRequest = CreateKBankMainPaymentRequest(
                user_session_id = if (userSessionId.isNullOrEmpty()) "" else userSessionId ?: "",
                amt = getPaymentFormat(amountToPayNumber),
                cinema_id = mBookingTicketModel?.cinemaId ?: "",
                email = mBookingTicketModel?.mUserEmail ?: "",
                order_type = "k-online",
                phone = mBookingTicketModel?.mUserPhone ?: "",
                description = descriptionString,
                session_id = mBookingTicketModel!!.mShowtimeModel?.sessionId ?: "",
                charge_id = kbankChargeId,
                order_id = if (orderId.isNullOrEmpty()) "" else orderId ?: "")

        val requestBody = RequestHelper.getRequestBodyInRaw(createKBankMainPaymentRequest)

        val single = mPaymentsService?.requestKBankUpdatePaymentCard(mUserManager.mAuthorizationKey,
                mUserManager.mLoginToken, requestBody)

        RestHelper.makeRequest(this, single, false, Consumer {
        }, null, null, false)
    }

    // Order matters: the purchase is tracked and the result is set before finish() closes the
    // screen.
    private fun requestTicketingComplete(paymentInfo: PaymentInfoComplete, kbankChargeId: String) {
        logEcommercePurchase(mBookingTicketModel)
        completeBooking(null, paymentInfo)
        finish()
    }

    // Saves the booking to the member profile, then builds comma-joined text lists and sends one
    // ticket event to MajorApplication.trackTicketEvent; a null list becomes "".
    private fun logEcommercePurchase(bookingObject: BookingTicketModel?) {
        // Tracking
        mUserManager.mMemberProfile?.bookingTicketModel = bookingObject
        mUserManager.mMemberProfile?.saveToLocal()

        val friendNames: String = if (bookingObject?.mFriendsGoWithList != null) {
            val friendLists = ArrayList<String>()
            for (item in bookingObject.mFriendsGoWithList) {
                friendLists.add(item.userName.toString())
            }
            TextUtils.join(",", friendLists)
        } else {
            ""
        }

        val snackList: String = if (bookingObject?.mSelectedSnacksList != null) {
            val snacks = ArrayList<String>()
            bookingObject.mSelectedSnacksList?.forEach { item ->
                snacks.add("${item.description}x${item.quantity}")
            }
            TextUtils.join(",", snacks)
        } else {
            ""
        }

        val seatingList: String = if (bookingObject?.mSelectedSeatingList != null) {
            val seatTypeList = ArrayList<String>()
            bookingObject.mSelectedSeatingList?.forEach { item ->
                seatTypeList.add(item.seatName ?: "")
            }
            TextUtils.join(",", seatTypeList)
        } else {
            ""
        }

        val ticketTypeList: String = if (bookingObject?.mTicketTypes != null) {
            val ticketTypes = ArrayList<String>()
            bookingObject.mTicketTypes?.forEach { item ->
                ticketTypes.add(item.description.toString())
            }
            TextUtils.join(",", ticketTypes)
        } else {
            ""
        }

        val usedTicketPromotionModelList : String = if (bookingObject?.mUsedTicketPromotionModel != null) {
            // TextUtils.join writes each element with its toString().
            TextUtils.join(",", bookingObject.mUsedTicketPromotionModel)
        } else {
            ""
        }

        // Reads every stored CinemaBrandModel from Realm. If more than one brand matches the
        // booking's brandId, the last match wins; with none, the name stays "".
        val cinemaBrands = CinemaBrandModel().queryAll()
        var cinemaBrandName = ""
        cinemaBrands.forEach {
            if (bookingObject?.mCinemaModel?.brandId == it.id) {
                cinemaBrandName = it.name ?: ""
            }
        }

        // bookingObject must be non-null here, or `!!` throws. Both branches give the value of
        // totalAmount, e.g. 300 stays 300.
        val totalAmount: Int = bookingObject!!.totalAmount
        val compareTotal: Int = if(totalAmount != Constant.compareTotal) totalAmount else Constant.compareTotal

        MajorApplication.trackTicketEvent(mUserManager.mMemberProfile?.memberType,
                bookingObject.mMovieModel?.name,
                "${Constant.cinemaName}/$cinemaBrandName",
                seatingList,
                ticketTypeList,
                bookingObject.mShowtimeModel?.mTime,
                bookingObject.mScreenModel?.systemType?.name,
                bookingObject.mMovieModel?.language,
                friendNames,
                snackList,
                compareTotal,
                "THB",
                usedTicketPromotionModelList)

    }

}
