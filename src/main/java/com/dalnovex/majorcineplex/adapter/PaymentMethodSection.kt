/*
 * Defines one titled section for the sectioned-recyclerview library, made of a header row and then
 * one row per PaymentMethodItem. SectionParameters names the item and header layouts. The library
 * wraps each inflated view through getHeaderViewHolder or getItemViewHolder and then calls the
 * matching bind method. A null title shows as an empty header, and a null list counts as zero
 * items.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.PaymentItemClickedListener
import com.dalnovex.majorcineplex.model.PaymentMethodItem
import com.dalnovex.majorcineplex.view.viewholder.PaymentMethodHeaderViewHolder
import com.dalnovex.majorcineplex.view.viewholder.PaymentMethodItemViewHolder

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class PaymentMethodSection(
    var sectionTitle: String?,
    var itemsList: ArrayList<PaymentMethodItem>?,
    var itemClickedListener: PaymentItemClickedListener? = null
) : StatelessSection(
    SectionParameters.builder()
        .itemResourceId(R.layout.list_item_payment_method)
        .headerResourceId(R.layout.list_header_payment_method)
        .build()
) {

    override fun getContentItemsTotal(): Int {
        return itemsList?.size ?: 0
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        super.onBindHeaderViewHolder(holder)
        (holder as PaymentMethodHeaderViewHolder).apply {
            setHeader(sectionTitle ?: "")
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Positions at or beyond the list size are ignored instead of being read from the list.
        if (position < contentItemsTotal) {
            (holder as PaymentMethodItemViewHolder).apply {
                loadPaymentItem(itemsList?.get(position))
            }
        }
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        // A null view from the library throws NullPointerException here.
        return PaymentMethodItemViewHolder(view!!, itemClickedListener)
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return PaymentMethodHeaderViewHolder(view!!)
    }
}
