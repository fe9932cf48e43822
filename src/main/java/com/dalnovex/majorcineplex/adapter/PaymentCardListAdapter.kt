/*
 * Shows a nullable list of PaymentCardModel entries in a RecyclerView using two layouts.
 * getItemViewType picks the add-card type for entries whose isAddedType is true and the card type
 * for all others, and onCreateViewHolder inflates the matching layout. Each holder gets the same
 * click listener, and onBindViewHolder passes the entry and its position to the holder's loadInfo.
 * A null list gives zero items.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.CreditCardItemClickedListener
import com.dalnovex.majorcineplex.model.response.PaymentCardModel
import com.dalnovex.majorcineplex.view.viewholder.PaymentCardListViewHolder

class PaymentCardListAdapter(private var itemsList: ArrayList<PaymentCardModel>?
                             , private var itemClickedListener: CreditCardItemClickedListener?)
    : RecyclerView.Adapter<PaymentCardListViewHolder>() {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; their values only need to
     * differ.
     */
    companion object {
        private const val VIEW_HOLDER_ITEM_ENTRY = 0
        private const val VIEW_HOLDER_ADD_ENTRY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCardListViewHolder {
        val context = parent.context
        val v: View
        if (viewType == VIEW_HOLDER_ADD_ENTRY) {
            v = LayoutInflater.from(context).inflate(R.layout.payment_card_list_add_card_item_view, parent, false)
            // Only add-card views carry this marker string.
            v.tag = "ADD_NEW_ITEM_TAG"
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.payment_card_list_card_item_view, parent, false)
            // The tag is cleared so that card views never carry the add-card marker.
            v.tag = null
        }
        return PaymentCardListViewHolder(v, itemClickedListener)
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: PaymentCardListViewHolder, position: Int) {
        holder.loadInfo(itemsList?.get(position), position)
    }

    override fun getItemViewType(position: Int): Int {
        // A null list makes itemCount 0, so inside this branch itemsList is non-null. Out-of-range
        // positions fall back to the card type: with 3 entries, position 3 gives
        // VIEW_HOLDER_ITEM_ENTRY.
        return if (position < itemCount) {
            val item: PaymentCardModel = itemsList!![position]
            when (item.isAddedType) {
                true -> VIEW_HOLDER_ADD_ENTRY
                else -> VIEW_HOLDER_ITEM_ENTRY
            }
        } else {
            VIEW_HOLDER_ITEM_ENTRY
        }
    }
}
