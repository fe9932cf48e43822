/*
 * Shows a payment section's title; a null header becomes an empty string, so a recycled holder
 * never keeps the previous title.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import la.majorplatinumcineplex.android.R

class PaymentMethodHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var actvPaymentMethodItemHeader: TextView = itemView.findViewById(R.id.actv_payment_method_item_header)

    fun setHeader(header: String?) {
        actvPaymentMethodItemHeader.text = header?:""
    }
}
