/*
 * Shows a booked ticket after payment. It reads the same two extras that ABAPaymentWebViewActivity
 * sends, a ReserveResponse and a Gson JSON booking, and hosts a TicketPreviewFragment built from
 * the transaction number and the booking serialized again. Pressing Back replaces the whole task
 * with MainActivity.
 */
package com.dalnovex.majorcineplex.payment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.seat.TicketPreviewFragment
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.response.ReserveResponse

class PreviewTicketActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_ticket)
        val model = intent.getParcelableExtra<ReserveResponse>("CARD_NAME")
        val booking = intent.getStringExtra("CARD_NUMBER")
        val bookingObject = Gson().fromJson(booking, BookingTicketModel::class.java)
        val transNumber: String = model?.transNumber ?: ""
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy; a missing transNumber
        // becomes an empty string.
        if (savedInstanceState == null) goToPreviewTicket(transNumber, bookingObject)
    }

    fun goToPreviewTicket(transNumber: String, bookingObject: BookingTicketModel) {
        val ticketPreviewFragment = TicketPreviewFragment.newInstanceForActivity(transNumber, Gson().toJson(bookingObject))
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fl_fragment_container, ticketPreviewFragment)
        ft.commitAllowingStateLoss()
    }

    /**
     * CLEAR_TASK together with NEW_TASK starts MainActivity as the only activity in a new task, so
     * Back cannot lead back to the payment screens.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

}
