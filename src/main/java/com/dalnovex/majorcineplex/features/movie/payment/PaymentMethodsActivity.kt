/*
 * Reads the booking JSON and user session id from the intent, shows the total and lists two
 * methods. Card callbacks open the card web page for a result; an OK result completes the booking
 * with the returned payment info and opens the ticket preview. Online banking first reserves the
 * booking with blank payment info and opens the ABA page with the reserve reply. Both requests are
 * built by bookingRequest from the same booking and session id.
 */
package com.dalnovex.majorcineplex.features.movie.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.PaymentMethodsTypeAdapter
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.PaymentBaseItem
import com.dalnovex.majorcineplex.model.PaymentMethodCreditCardItem
import com.dalnovex.majorcineplex.model.PaymentMethodItem
import com.dalnovex.majorcineplex.model.PaymentMethodType
import com.dalnovex.majorcineplex.model.request.CompleteSeatsBookingRequest
import com.dalnovex.majorcineplex.model.request.PaymentInfoComplete
import com.dalnovex.majorcineplex.model.response.PaymentCardModel
import com.dalnovex.majorcineplex.model.response.ReserveResponse
import com.dalnovex.majorcineplex.payment.ABAPaymentWebViewActivity
import com.dalnovex.majorcineplex.payment.CreditCardPaymentWebViewActivity
import com.dalnovex.majorcineplex.payment.PreviewTicketActivity
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.TicketingsService
import com.dalnovex.majorcineplex.utils.extensions.centsToBath
import com.dalnovex.majorcineplex.utils.extensions.commaInMoney
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/** The methods the held seats can be paid by: a card on the K-Bank page, or ABA online banking. */
class PaymentMethodsActivity : BaseActivity(), PaymentMethodsSelectedListener {

    companion object {
        /**
         * The keys are private, so only getStartIntent fills them.
         */
        private const val BOOKING_BUNDLE_KEY = "PaymentMethodsActivity:BOOKING_BUNDLE_KEY"
        private const val USER_SESSION_ID_BUNDLE_KEY = "PaymentMethodsActivity:USER_SESSION_ID_BUNDLE_KEY"
        /**
         * Matched in onActivityResult to tell the card page's result apart.
         */
        private const val REQUEST_CARD_PAYMENT = 3301

        fun getStartIntent(context: Context, booking: BookingTicketModel, userSessionId: String): Intent =
            Intent(context, PaymentMethodsActivity::class.java)
                .putExtra(BOOKING_BUNDLE_KEY, Gson().toJson(booking))
                .putExtra(USER_SESSION_ID_BUNDLE_KEY, userSessionId)
    }

    /**
     * Set in onCreate before the list is shown, so adapter callbacks always find them filled.
     */
    private lateinit var mBooking: BookingTicketModel
    private lateinit var mUserSessionId: String
    private val mTicketsService by lazy { ServiceFactory.makeService(TicketingsService::class.java, this) }

    override fun layoutId(): Int = R.layout.activity_payment_methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.payment_methods_title))
        mBooking = Gson().fromJson(intent.getStringExtra(BOOKING_BUNDLE_KEY), BookingTicketModel::class.java)
        mUserSessionId = intent.getStringExtra(USER_SESSION_ID_BUNDLE_KEY).orEmpty()
        // The total goes through centsToBath, then commaInMoney, and into the thai_money_number
        // string.
        findViewById<TextView>(R.id.tv_payment_amount).text =
            getString(R.string.thai_money_number, mBooking.totalAmount.centsToBath().commaInMoney())
        // Exactly two rows, card first and online banking second; the banking row alone gets a
        // title.
        val methods = arrayListOf<PaymentBaseItem>(
            PaymentMethodCreditCardItem().apply { methodType = PaymentMethodType.CREDIT_DEBIT.value },
            PaymentMethodItem().apply { methodType = PaymentMethodType.ONLINE_BANKING.value; title = getString(R.string.payment_aba_text) })
        findViewById<RecyclerView>(R.id.rv_payment_methods).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PaymentMethodsTypeAdapter(context, this@PaymentMethodsActivity, methods).apply {
                // The stored card list holds only one entry flagged isAddedType; saved cards are
                // not loaded here.
                storedCardsList = arrayListOf(PaymentCardModel().apply { isAddedType = true })
            }
        }
    }

    /**
     * Left empty because every choice arrives through the more specific callbacks below.
     */
    override fun onItemClick(tag: String?, item: Any?, position: Int?) {}

    override fun onInputMobileNumberPayment() {}

    /**
     * All three card callbacks open the same page, whichever card was picked.
     */
    override fun onOpenKbankCreditCard() = openCardPage()

    override fun onNewCreditCard() = openCardPage()

    override fun onMemberCreditCard(card: PaymentCardModel) = openCardPage()

    override fun onSelectOnlinePayment(item: PaymentMethodItem) {
        // The reserve call sends an empty PaymentInfoComplete, since no payment has been made yet.
        val request = mTicketsService.reserveBooking(RequestHelper.getRequestBodyInRaw(bookingRequest(PaymentInfoComplete())))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.isSuccess(this)) startActivity(ABAPaymentWebViewActivity.getStartIntent(this, response, mBooking))
        })
    }

    private fun openCardPage() {
        // The seat list is copied into a new ArrayList; if getStartIntent returns null nothing is
        // started.
        CreditCardPaymentWebViewActivity.getStartIntent(this, mBooking.totalAmount, null, mBooking, mUserSessionId,
            listSeat = ArrayList(mBooking.mSelectedSeatingList.orEmpty()))?.let { startActivityForResult(it, REQUEST_CARD_PAYMENT) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request, a cancel or missing data ends here with nothing sent.
        if (requestCode != REQUEST_CARD_PAYMENT || resultCode != RESULT_OK || data == null) return
        // The card page returns its payment info under this key, and it is sent with the
        // completion request.
        val paymentInfo = data.getSerializableExtra("PaymentMethodsActivity:ONLINE_PAYMENT_COMPLETED_RESULT_PAYMENT_INFO") as PaymentInfoComplete
        val request = mTicketsService.completeSeatsBooking(RequestHelper.getRequestBodyInRaw(bookingRequest(paymentInfo)))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.isSuccess(this)) {
                // Only the transaction number is carried from the completion reply into a new
                // ReserveResponse.
                val ticket = ReserveResponse().apply { transNumber = response.completeSeatsBookingModel?.transNumber }
                // The extras keep their names: CARD_NAME holds the ticket, CARD_NUMBER the booking
                // JSON.
                startActivity(Intent(this, PreviewTicketActivity::class.java)
                    .putExtra("CARD_NAME", ticket).putExtra("CARD_NUMBER", Gson().toJson(mBooking)))
            }
        })
    }

    /**
     * Arguments are positional; besides the booking fields, an empty array and an empty string are
     * passed, and the platform is always "android".
     */
    private fun bookingRequest(paymentInfo: PaymentInfoComplete) = CompleteSeatsBookingRequest(mUserSessionId,
        mBooking.mShowtimeModel?.sessionId.orEmpty(), mBooking.mUserEmail.orEmpty(), mBooking.mUserPhone.orEmpty(), paymentInfo,
        arrayOf(), mBooking.cinemaId.orEmpty(), "", mBooking.mSelectedSeatingList.orEmpty(), "android", mBooking.showtimeSessionType.orEmpty())
}
