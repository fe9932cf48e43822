/*
 * Shows one group of other payment methods as a three-column grid under a header. All setup
 * happens in bindData, so the holder shows nothing until it is bound, and each bind replaces both
 * the layout manager and the adapter.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.PaymentMethodItemAdapter
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.PaymentBaseItem

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

class PaymentMethodTypeOtherViewHolder(
    override val containerView: View?,
    val listener: PaymentMethodsSelectedListener
) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

    fun bindData(paymentMethodType: PaymentBaseItem, paymentMethodList: ArrayList<PaymentBaseItem>) {
        val manager = GridLayoutManager(
            containerView?.context,
            3
        )
        containerView?.findViewById<RecyclerView>(R.id.rv_item_payment)?.apply {
            layoutManager = manager
        }

        val adapter = PaymentMethodItemAdapter(containerView?.context, paymentMethodList, listener)
        containerView?.findViewById<RecyclerView>(R.id.rv_item_payment)?.adapter = adapter

        // The header is the group's methodType string itself, not a string resource.
        containerView?.findViewById<AppCompatTextView>(R.id.actv_payment_method_item_header)?.text = paymentMethodType.methodType
    }
}
