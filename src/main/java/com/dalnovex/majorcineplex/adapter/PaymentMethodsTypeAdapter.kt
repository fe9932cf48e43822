/*
 * Shows one row per distinct methodType in allPaymentMethodList. The CREDIT_DEBIT row uses a
 * credit-card holder that receives storedCardsList and an isUseKOnline flag. Every other row
 * receives its representative item plus all items of that type. paymentTypeList is computed only
 * once, at construction. Reassigning allPaymentMethodList later does not change the row count or
 * the representative items, but it does change the items filtered during binding.
 */
package com.dalnovex.majorcineplex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.PaymentBaseItem
import com.dalnovex.majorcineplex.model.PaymentMethodCreditCardItem
import com.dalnovex.majorcineplex.model.PaymentMethodType
import com.dalnovex.majorcineplex.model.response.PaymentCardModel
import com.dalnovex.majorcineplex.view.viewholder.PaymentMethodTypeCreditCardViewHolder
import com.dalnovex.majorcineplex.view.viewholder.PaymentMethodTypeOtherViewHolder

class PaymentMethodsTypeAdapter(
    val context: Context,
    val listener: PaymentMethodsSelectedListener,
    var allPaymentMethodList : ArrayList<PaymentBaseItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This value differs from 0, which the default getItemViewType returns for every non-card row.
     */
    private val creditCardViewType = 1
    /**
     * distinctBy keeps the first item of each methodType. For example, [A card, B wallet, C card]
     * becomes [A, B], which gives two rows with A as the card row.
     */
    private var paymentTypeList: List<PaymentBaseItem> = allPaymentMethodList.distinctBy {it.methodType}

    /**
     * This list is given to the credit-card holder when it is created and again when it is bound.
     */
    var storedCardsList: ArrayList<PaymentCardModel>? = arrayListOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_payment_type, viewGroup, false)
        return if(viewType == creditCardViewType){
            // The flag defaults to true when there is no CREDIT_DEBIT item, or when that item is
            // not a PaymentMethodCreditCardItem.
            val isUseKOnline =  (paymentTypeList.find { it.methodType == PaymentMethodType.CREDIT_DEBIT.value } as? PaymentMethodCreditCardItem)?.isUseKOnline ?: true
            PaymentMethodTypeCreditCardViewHolder(view, storedCardsList, isUseKOnline, listener)
        } else {
            PaymentMethodTypeOtherViewHolder(view, listener)
        }
    }

    override fun getItemCount(): Int {
        return paymentTypeList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if(viewType == creditCardViewType){
            val isUseKOnline =  (paymentTypeList.find { it.methodType == PaymentMethodType.CREDIT_DEBIT.value } as? PaymentMethodCreditCardItem)?.isUseKOnline ?: true
            // Stored cards are bound only when isUseKOnline is false; otherwise the holder keeps
            // what it received at creation.
            if(!isUseKOnline){
                (viewHolder as? PaymentMethodTypeCreditCardViewHolder)?.bindStoreCardList(storedCardsList)
            }
        } else {
            // The filter scans the whole list, not the distinct one. A type with three entries
            // therefore passes all three, wrapped in a new ArrayList.
            val list = allPaymentMethodList.filter {
                it.methodType == paymentTypeList[position].methodType
            }
            (viewHolder as? PaymentMethodTypeOtherViewHolder)?.bindData(paymentTypeList[position], ArrayList(list))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(paymentTypeList[position].methodType == PaymentMethodType.CREDIT_DEBIT.value){
            creditCardViewType
        } else {
            // The default implementation returns 0 for these rows.
            super.getItemViewType(position)
        }
    }
}
