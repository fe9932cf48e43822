/*
 * Binds one payment method tile (icon, title and selection overlay) and routes its clicks.
 * onItemClick is called on every click. If the listener also implements
 * PaymentMethodsSelectedListener, online banking and e-wallet items get a second callback: K_PLUS
 * items ask for a mobile number, and all others go to onSelectOnlinePayment. Other method types
 * get only onItemClick.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.PaymentItemClickedListener
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.PaymentMethodItem
import com.dalnovex.majorcineplex.model.PaymentMethodType
import com.dalnovex.majorcineplex.model.PaymentMethodTypeCode

class PaymentMethodItemViewHolder(
    itemView: View,
    private var itemClickedListener: PaymentItemClickedListener? = null
) : RecyclerView.ViewHolder(itemView) {

    private var climvMethodIcon: ImageView = itemView.findViewById(R.id.climv_payment_method_item)
    private var actvMethodName: TextView = itemView.findViewById(R.id.actv_payment_method_item)
    private var crvSelected: RelativeLayout = itemView.findViewById(la.majorplatinumcineplex.android.R.id.crv_item_selected)
    private var mContext: Context? = itemView.context

    /**
     * A null item leaves the holder exactly as it was, including any click handler from an earlier
     * bind.
     */
    fun loadPaymentItem(paymentItem: PaymentMethodItem?) {

        paymentItem?.let { item ->
            if (item.iconDrawableId != null)
                climvMethodIcon.setImageResource(item.iconDrawableId!!)
            actvMethodName.text = item.title
            crvSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE

            // The handler is replaced on every bind, so it always acts on the item currently
            // shown.
            itemView.setOnClickListener {
                itemClickedListener?.onItemClick(null, item, null)
                if (itemClickedListener is PaymentMethodsSelectedListener) {
                    // methodType is compared with each enum's value; because there are no braces,
                    // the whole K_PLUS if/else sits inside this check.
                    if (item.methodType == PaymentMethodType.ONLINE_BANKING.value || item.methodType == PaymentMethodType.E_WALLET.value)
                        if (item.methodTypeCode == PaymentMethodTypeCode.K_PLUS){
                            (itemClickedListener as PaymentMethodsSelectedListener)?.run {
                                onInputMobileNumberPayment()
                            }
                        } else {
                            (itemClickedListener as PaymentMethodsSelectedListener)?.run {
                                onSelectOnlinePayment(item)
                            }
                        }
                }
            }
        }
    }
}
