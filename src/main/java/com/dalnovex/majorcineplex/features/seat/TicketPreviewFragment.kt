/*
 * Shows a paid ticket twice: first from the booking JSON passed in its arguments, then again from
 * the server's booking information for the transaction number. Both paths feed showTicket, which
 * writes each field into its TextView, so the server's reply overwrites whatever the local booking
 * drew. newInstanceForActivity builds it, and onViewCreated needs both of the bundle keys it sets.
 */
package com.dalnovex.majorcineplex.features.seat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.TicketingsService
import com.dalnovex.majorcineplex.utils.extensions.centsToBath
import com.dalnovex.majorcineplex.utils.extensions.commaInMoney
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.utils.extensions.toDate
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/** The paid ticket: the booking at first, then the order the server holds for the transaction. */
class TicketPreviewFragment : BaseFragment() {

    companion object {
        private const val TRANS_NUMBER_BUNDLE_KEY = "TicketPreviewFragment:TRANS_NUMBER"
        private const val BOOKING_BUNDLE_KEY = "TicketPreviewFragment:BOOKING"

        /**
         * Takes the booking already serialised to JSON; onViewCreated turns it back into a
         * BookingTicketModel with Gson.
         */
        fun newInstanceForActivity(transNumber: String, bookingJson: String): Fragment =
            TicketPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(TRANS_NUMBER_BUNDLE_KEY, transNumber)
                    putString(BOOKING_BUNDLE_KEY, bookingJson)
                }
            }
    }

    override fun layoutId(): Int = R.layout.fragment_ticket_preview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing number becomes an empty string, which is still sent as the request's
        // transaction number.
        val transNumber = requireArguments().getString(TRANS_NUMBER_BUNDLE_KEY).orEmpty()
        // A null argument makes fromJson return null, so the local draw is skipped and only the
        // server reply fills the ticket.
        Gson().fromJson(requireArguments().getString(BOOKING_BUNDLE_KEY), BookingTicketModel::class.java)?.let {
            showTicket(transNumber, it.mMovieModel?.name, it.mCinemaModel?.name, it.mScreenModel?.screenName,
                it.selectedSeatsText, it.mShowtimeModel?.spotLightShowTime, it.mShowtimeModel?.mTime, it.totalAmount)
        }

        val service = ServiceFactory.makeService(TicketingsService::class.java, context)
        RestHelper.makeRequest(context, service.getBookingInformation(transNumber), true, Consumer {
            // Only a reply that passes isSuccess redraws the ticket; the server's transNumber
            // replaces the passed one when present.
            if (it.isSuccess(context)) {
                showTicket(it.transNumber ?: transNumber, it.movieName, it.cinemaName, it.screenName,
                    it.seats, it.showDate, it.showTime, it.amount)
            }
        })
    }

    private fun showTicket(transNumber: String, movie: String?, cinema: String?, screen: String?,
                           seats: String?, date: String?, time: String?, amount: Int?) {
        // The reply can arrive after the view is gone, and then nothing is drawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_ticket_trans_number)?.text = transNumber
        view.findViewById<TextView>(R.id.tv_ticket_movie)?.text = movie
        // With screen "3" the line is the cinema name followed by space_comma formatted with "3";
        // an empty or null screen adds nothing.
        view.findViewById<TextView>(R.id.tv_ticket_cinema)?.text =
            cinema.orEmpty() + if (screen.isNullOrEmpty()) "" else getString(R.string.space_comma, screen)
        view.findViewById<TextView>(R.id.tv_ticket_seats)?.text = seats
        view.findViewById<TextView>(R.id.tv_ticket_time)?.text =
            listOfNotNull(date?.toDate("yyyy-MM-dd").stringWithFormat("dd MMM yyyy"), time).joinToString(" ")
        view.findViewById<TextView>(R.id.tv_ticket_price)?.text =
            getString(R.string.thai_money_number, amount.centsToBath().commaInMoney())
    }
}
