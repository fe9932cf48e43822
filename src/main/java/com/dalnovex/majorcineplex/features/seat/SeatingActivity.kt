/*
 * Parses the booking, loads the seat plan, and copies the movie, cinema, screen and showtime from
 * the reply into the booking. Seats become checkboxes in rows, and checking one adds it to
 * mSelectedSeats. Continue sends those seats to setSeat, and on success fills the booking with
 * seats, amount and contact before opening payment methods with the returned session id.
 */
package com.dalnovex.majorcineplex.features.seat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.movie.payment.PaymentMethodsActivity
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.request.Seat
import com.dalnovex.majorcineplex.model.request.SetSeatRequest
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.TicketingsService
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/** The seat plan of one showing: sold seats are disabled, the chosen ones are held and paid for. */
class SeatingActivity : BaseActivity() {

    companion object {
        const val BOOKING_BUNDLE_KEY = "SeatingActivity:BOOKING_BUNDLE_KEY"

        fun getStartIntent(context: Context, booking: BookingTicketModel): Intent =
            Intent(context, SeatingActivity::class.java).putExtra(BOOKING_BUNDLE_KEY, Gson().toJson(booking))
    }

    private lateinit var mBooking: BookingTicketModel
    /**
     * Mirrors the checked boxes and is the only record of the choice until setSeat succeeds.
     */
    private val mSelectedSeats = ArrayList<Seat>()
    private val mTicketsService by lazy { ServiceFactory.makeService(TicketingsService::class.java, this) }

    override fun layoutId(): Int = R.layout.activity_seating

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.seating_title))
        mBooking = Gson().fromJson(intent.getStringExtra(BOOKING_BUNDLE_KEY), BookingTicketModel::class.java)
        findViewById<View>(R.id.tv_seating_continue).setOnClickListener { requestSetSeat() }
        // Uses the booking's cinema and session id; "android" names the platform.
        val request = mTicketsService.getSeatPlan(mBooking.cinemaId.orEmpty(), mBooking.mShowtimeModel?.sessionId.orEmpty(), "android")
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.isSuccess(this)) {
                mBooking.mMovieModel = response.movie
                mBooking.mCinemaModel = response.cinema
                mBooking.mScreenModel = response.screen
                mBooking.mShowtimeModel = response.showtime
                findViewById<TextView>(R.id.tv_screen_info).text = getString(R.string.seating_info, response.cinema?.name,
                    response.showtime?.getDateString("dd MMM yyyy HH:mm"), response.movie?.name)
                // Missing lists become empty, giving no seats or nothing disabled.
                showSeats(response.seats.orEmpty(), response.soldSeats.orEmpty())
            }
        })
    }

    private fun showSeats(seats: List<Seat>, soldSeats: List<String>) {
        val rows = findViewById<LinearLayout>(R.id.ll_seats)
        // groupBy keeps the order markers first appear in, so seats A1, A2, B1 with markers A, A,
        // B give two rows: A1 A2, then B1.
        seats.groupBy { it.marker }.values.forEach { row ->
            val line = LinearLayout(this)
            row.forEach { seat ->
                line.addView(CheckBox(this).apply {
                    text = seat.seatName
                    // Sold seats are matched by seat name and shown but cannot be checked.
                    isEnabled = seat.seatName !in soldSeats
                    setOnCheckedChangeListener { _, isChecked -> if (isChecked) mSelectedSeats.add(seat) else mSelectedSeats.remove(seat) }
                })
            }
            rows.addView(line)
        }
    }

    private fun requestSetSeat() {
        // With no seat checked, Continue does nothing.
        if (mSelectedSeats.isEmpty()) return
        // A snapshot, so boxes changed while the request runs do not alter what was sent or
        // stored.
        val seats = ArrayList(mSelectedSeats)
        val body = RequestHelper.getRequestBodyInRaw(SetSeatRequest(mBooking.cinemaId.orEmpty(), mBooking.mShowtimeModel?.sessionId.orEmpty(), seats))
        RestHelper.makeRequest(this, mTicketsService.setSeat(body), true, Consumer { response ->
            if (response.isSuccess(this)) {
                mBooking.mSelectedSeatingList = seats
                mBooking.selectedSeatsText = seats.joinToString(", ") { it.seatName.orEmpty() }
                // A missing amount gives a total of 0, while costAmount keeps the null.
                mBooking.totalAmount = response.amount ?: 0
                mBooking.costAmount = response.amount
                // Email and phone come from the signed-in member, for the booking request on the
                // next screen.
                mBooking.mUserEmail = mUserManager.mEmail
                mBooking.mUserPhone = mUserManager.mMemberProfile?.phone
                startActivity(PaymentMethodsActivity.getStartIntent(this, mBooking, response.userSessionId.orEmpty()))
            }
        })
    }
}
