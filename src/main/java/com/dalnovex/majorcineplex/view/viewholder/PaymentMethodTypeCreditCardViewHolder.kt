/*
 * Shows the credit and debit card section: a header taken from a string resource and a
 * horizontally scrolling list of stored cards. init sets the layout manager, binds the first card
 * list and sets the header. bindStoreCardList can be called again later to show a new list.
 * containerView must not be null, because the superclass call applies !! to it.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.PaymentCreditDebitAdapter
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.response.PaymentCardModel

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

class PaymentMethodTypeCreditCardViewHolder(
    override val containerView: View?,
    storedCardsList: ArrayList<PaymentCardModel>?,
    val isUseKOnline: Boolean,
    val listener: PaymentMethodsSelectedListener
) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

    init {
        val manager = LinearLayoutManager(
            containerView?.context,
            RecyclerView.HORIZONTAL, false
        )
        containerView?.findViewById<RecyclerView>(R.id.rv_item_payment)?.apply {
            layoutManager = manager
        }

        // listener and isUseKOnline are primary-constructor properties, so they are already set
        // when init calls this.
        bindStoreCardList(storedCardsList)
        containerView?.findViewById<AppCompatTextView>(R.id.actv_payment_method_item_header)?.text = containerView?.context?.getString(R.string.payment_credit_debit_button_text)
    }

    fun bindStoreCardList(storedCardsList: ArrayList<PaymentCardModel>?) {
        // Each call builds a new adapter rather than updating the old one, so the nested list is
        // rebuilt from the given list; a null list is passed through to the adapter.
        val adapter = PaymentCreditDebitAdapter(storedCardsList, listener, isUseKOnline)
        containerView?.findViewById<RecyclerView>(R.id.rv_item_payment)?.adapter = adapter
    }
}
