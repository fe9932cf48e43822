/*
 * Binds one row of a payment card list. The row is either the add-card row, recognised by its view
 * tag, or a stored card showing its type icon, number, owner name and a selected marker. Taps go
 * to an optional CreditCardItemClickedListener. Every view lookup is null-safe, so a layout
 * lacking one of the ids still binds the rest.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.CreditCardItemClickedListener
import com.dalnovex.majorcineplex.model.response.PaymentCardModel

/** A stored-card row, or the add-card row when the view carries "ADD_NEW_ITEM_TAG". */
class PaymentCardListViewHolder(
    itemView: View,
    private val itemClickedListener: CreditCardItemClickedListener?
) : RecyclerView.ViewHolder(itemView) {

    fun loadInfo(item: PaymentCardModel?, position: Int) {
        // The tag check comes first, so the add row ignores the item and never shows card data.
        if (itemView.tag == "ADD_NEW_ITEM_TAG") {
            itemView.setOnClickListener { itemClickedListener?.onAddCreditCardClicked() }
            return
        }
        // A null item leaves the row showing whatever it was last bound to.
        item ?: return
        itemView.findViewById<ImageView>(R.id.acimv_credit_debit_type)?.let {
            Glide.with(itemView).load(item.cardType?.iconUrl).into(it)
        }
        itemView.findViewById<TextView>(R.id.actv_credit_debit_number)?.text = item.cardNumber
        itemView.findViewById<TextView>(R.id.actv_credit_debit_owner_name)?.text = item.ownerName
        // GONE rather than INVISIBLE, so an unselected card reserves no space for the marker.
        itemView.findViewById<View>(R.id.crv_item_selected)?.visibility =
            if (item.isSelected) View.VISIBLE else View.GONE
        itemView.setOnClickListener { itemClickedListener?.onCreditCardClicked(item, position) }
    }
}
