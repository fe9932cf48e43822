/*
 * Shows a flat list of PaymentBaseItem entries, all in one row layout backed by
 * PaymentMethodItemViewHolder. The viewType argument is ignored, so every row is built the same
 * way and shares one click listener. Binding casts both the holder and the entry, so an entry that
 * is not a PaymentMethodItem reaches loadPaymentItem as null.
 */
package com.dalnovex.majorcineplex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.PaymentItemClickedListener
import com.dalnovex.majorcineplex.model.PaymentBaseItem
import com.dalnovex.majorcineplex.model.PaymentMethodItem
import com.dalnovex.majorcineplex.view.viewholder.PaymentMethodItemViewHolder

class PaymentMethodItemAdapter(
    val context: Context?,
    var itemsList: ArrayList<PaymentBaseItem>,
    var itemClickedListener: PaymentItemClickedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_payment_method, viewGroup, false)
        // The start margin is cleared only when rl_container exists and its layout params are
        // GridLayoutManager.LayoutParams. Otherwise the margin set by the layout stays.
        view.findViewById<RelativeLayout>(R.id.rl_container)?.let {
            (it.layoutParams as? GridLayoutManager.LayoutParams)?.marginStart = 0
        }
        return PaymentMethodItemViewHolder(view, itemClickedListener)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PaymentMethodItemViewHolder)?.apply {
            // An entry that is not a PaymentMethodItem is not skipped; it is passed on as null.
            loadPaymentItem(itemsList[position] as? PaymentMethodItem)
        }
    }
}
