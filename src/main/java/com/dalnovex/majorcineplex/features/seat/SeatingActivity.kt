package com.dalnovex.majorcineplex.features.seat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.google.gson.Gson

class SeatingActivity : BaseActivity() {

    companion object {
        const val BOOKING_BUNDLE_KEY = "SeatingActivity:BOOKING_BUNDLE_KEY"

        fun getStartIntent(context: Context, booking: BookingTicketModel): Intent =
            Intent(context, SeatingActivity::class.java).putExtra(BOOKING_BUNDLE_KEY, Gson().toJson(booking))
    }

    override fun layoutId(): Int = R.layout.activity_screen_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.seating_title))
        val booking = Gson().fromJson(intent.getStringExtra(BOOKING_BUNDLE_KEY), BookingTicketModel::class.java)
        findViewById<TextView>(R.id.tv_screen_info)?.text =
            getString(R.string.seating_info, booking?.cinemaId, booking?.mShowtimeModel?.sessionId, booking?.movieId.orEmpty())
    }
}
