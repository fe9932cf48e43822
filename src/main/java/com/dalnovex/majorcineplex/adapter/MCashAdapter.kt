/*
 * Shows one row per card plus one extra row after them, all inflated from item_mcash and bound by
 * MCashViewHolder. The holder receives the card or null, the position, whether the row is the last
 * one, both flags and the listener, and works out the row's look and clicks from these. The
 * adapter keeps no state beyond the list and the flags.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.response.MCashResponseResult
import com.dalnovex.majorcineplex.view.viewholder.MCashViewHolder

/** The member's M-Cash cards, one row each, then a row that adds a card. */
class MCashAdapter(
    private val items: ArrayList<MCashResponseResult>,
    private val dimTransfer: Boolean,
    private val disableTopup: Boolean,
    private val listener: OnMCashClickListener?
) : RecyclerView.Adapter<MCashViewHolder>() {

    interface OnMCashClickListener {
        fun onAddNewCard()
        fun onSetDefaultCard(cardNo: String?)
        fun onTranfer(item: MCashResponseResult)
        fun onTopUp(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MCashViewHolder =
        MCashViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mcash, parent, false))

    /**
     * The extra row follows the cards, so three cards give four rows.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onBindViewHolder(holder: MCashViewHolder, position: Int) {
        // At position items.size, getOrNull gives null and the last-row flag is true; every other
        // position gets its card and false.
        holder.bindView(holder.view.context, dimTransfer, items.getOrNull(position), position,
            position == items.size, disableTopup, listener)
    }
}
