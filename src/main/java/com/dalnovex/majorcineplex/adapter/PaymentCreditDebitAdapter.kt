/*
 * Lists PaymentCardModel entries as credit or debit rows, with a separate add-card row for entries
 * whose isAddedType is true. The isUseKOnline flag picks which of two add-card layouts is inflated
 * and is also passed to every view holder. Binding skips the last position whatever its type, so
 * only the earlier rows receive their entry through loadInfo. A null list gives zero items.
 */
package com.dalnovex.majorcineplex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.PaymentItemClickedListener
import com.dalnovex.majorcineplex.model.response.PaymentCardModel
import com.dalnovex.majorcineplex.view.viewholder.PaymentCreditDebitViewHolder

/**
 * isUseKOnline defaults to false, which selects the plain add-card layout.
 */
class PaymentCreditDebitAdapter(
    private var itemsList: ArrayList<PaymentCardModel>?,
    private var itemClickedListener: PaymentItemClickedListener?,
    private var isUseKOnline: Boolean = false
) : RecyclerView.Adapter<PaymentCreditDebitViewHolder>() {

    companion object {
        private const val VIEW_HOLDER_ITEM_ENTRY = 0
        private const val VIEW_HOLDER_ADD_ENTRY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCreditDebitViewHolder {
        val context = parent.context
        val v: View
        if (viewType == VIEW_HOLDER_ADD_ENTRY) {
            // This choice applies only to add-card rows; card rows always use the same layout
            // whatever the flag is.
            v =
                when (isUseKOnline) {
                    true -> LayoutInflater.from(context).inflate(R.layout.list_item_payment_credit_debit_kasikorn, parent, false)
                    else -> LayoutInflater.from(context).inflate(R.layout.list_item_payment_credit_debit_add, parent, false)
                }
            // This marker goes only on add-card views; card views get a null tag below.
            v.tag = "ADD_NEW_ITEM_TAG"
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.list_item_payment_credit_debit, parent, false)
            v.tag = null
        }
        return PaymentCreditDebitViewHolder(v, itemClickedListener, isUseKOnline)
    }

    override fun getItemCount(): Int = itemsList?.size ?: 0

    /**
     * Only positions below itemCount - 1 are bound. With 4 entries, positions 0 to 2 get loadInfo
     * and position 3 keeps its inflated layout. With a single entry, nothing is bound.
     */
    override fun onBindViewHolder(holder: PaymentCreditDebitViewHolder, position: Int) {
        // The last entry is the add-card item and is not bound
        if (position < itemCount - 1) {
            holder.loadInfo(itemsList?.get(position), position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Inside this branch a null list is impossible, because itemCount would be 0. Any other
        // position falls back to the card type.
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
