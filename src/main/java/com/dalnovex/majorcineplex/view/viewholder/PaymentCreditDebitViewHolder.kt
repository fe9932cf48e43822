/*
 * Shows one row of a payment card list: either a stored card or the "add new card" entry, chosen
 * by whether the item view's tag equals "ADD_NEW_ITEM_TAG". For the add-new entry, the click
 * handler is set once in init and the card views are never looked up. For a stored card, loadInfo
 * fills the views and replaces the click handler on each bind. Every click calls onItemClick
 * first, then, if the listener also implements PaymentMethodsSelectedListener, a more specific
 * callback.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.PaymentItemClickedListener
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.response.PaymentCardModel

/**
 * isUseKOnline picks which add-card callback runs and defaults to true; because it is a var and is
 * read inside the click lambda, changing it after construction still takes effect.
 */
class PaymentCreditDebitViewHolder(
        itemView: View,
        var itemClickedListener: PaymentItemClickedListener?,
        var isUseKOnline: Boolean = true
) : RecyclerView.ViewHolder(itemView) {

    /**
     * These stay null for the add-new row because init skips the lookups, which is why loadInfo
     * reaches them only through ?. calls.
     */
    private var acimvCreditDebitType: ImageView? = null
    private var actvCreditDebitNumber: TextView? = null
    private var actvCreditDebitOwnerName: TextView? = null
    private var flItemSelected: RelativeLayout? = null

    private var mContext: Context? = itemView.context

    init {
        // The tag is read once here, so the inflated layout must already carry it when the holder
        // is constructed.
        if (itemView.tag != "ADD_NEW_ITEM_TAG") {
            acimvCreditDebitType = itemView.findViewById(R.id.acimv_credit_debit_type)
            actvCreditDebitNumber = itemView.findViewById(R.id.actv_credit_debit_number)
            actvCreditDebitOwnerName = itemView.findViewById(R.id.actv_credit_debit_owner_name)
            flItemSelected = itemView.findViewById(la.majorplatinumcineplex.android.R.id.crv_item_selected)
        }else{
            // The "add new card" item opens the card entry flow
            itemView.setOnClickListener {
                // The add-new click passes the tag string as the first argument, with null item
                // and position, before any specific callback runs.
                itemClickedListener?.onItemClick("ADD_NEW_ITEM_TAG", null, null)
                if(this.itemClickedListener is PaymentMethodsSelectedListener){
                    (this.itemClickedListener as PaymentMethodsSelectedListener).run{
                        if (isUseKOnline)
                            onOpenKbankCreditCard()
                        else
                            onNewCreditCard()
                    }
                }
            }
        }
    }

    fun loadInfo(creditDebit: PaymentCardModel?, position: Int?) {
        // This runs before the context check, so the selection background is applied even on an
        // early return; it does nothing on the add-new row, where flItemSelected is null.
        flItemSelected?.setBackgroundResource(R.drawable.background_item_selection_rectangle)

        if(mContext == null){
            return
        }

        // A null model or the add-new row leaves the views untouched and keeps the click handler
        // from init.
        if(itemView.tag != "ADD_NEW_ITEM_TAG" && creditDebit != null){
            acimvCreditDebitType?.let {
                Glide.with(mContext!!).load(creditDebit.cardType?.iconUrl).into(it)
            }

            actvCreditDebitNumber?.text = creditDebit.cardNumber
            actvCreditDebitOwnerName?.text = creditDebit.ownerName

            // Both states are set explicitly so that a recycled holder does not keep the previous
            // card's overlay.
            flItemSelected?.visibility = if (creditDebit.isSelected) View.VISIBLE else View.GONE

            // The handler is replaced on every bind, so it captures the current card and position;
            // position may be null.
            itemView.setOnClickListener {
                itemClickedListener?.onItemClick(null, creditDebit, position)

                if(itemClickedListener is PaymentMethodsSelectedListener){
                    (itemClickedListener as PaymentMethodsSelectedListener).onMemberCreditCard(creditDebit)
                }
            }
        }
    }
}
