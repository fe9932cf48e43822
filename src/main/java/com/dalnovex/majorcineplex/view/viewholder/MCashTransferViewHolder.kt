/*
 * Renders one M Cash card as a selectable row in a transfer list. bindData highlights the card
 * when its position equals the selectedPosition passed by the caller, and it resets colors,
 * drawables and margin on every bind so recycled views show no leftover styling. It writes the
 * name, the card number and the balance with a Thai money unit, and it forwards card clicks to the
 * optional listener. The selection state lives with the caller; this holder only reflects it.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.OnClickTicketListener
import com.dalnovex.majorcineplex.model.response.MCashResponseResult
import com.dalnovex.majorcineplex.utils.StringUtils
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.extensions.commaInMoney

class MCashTransferViewHolder(val parentView: View, val listener: OnClickTicketListener?) : RecyclerView.ViewHolder(parentView) {

    private val tvCardName: AppCompatTextView = parentView.findViewById(R.id.tv_transfer_m_cash_card_name)
    private val tvCardNumber: AppCompatTextView = parentView.findViewById(R.id.tv_transfer_m_cash_card_number)
    private val tvPoint: AppCompatTextView = parentView.findViewById(R.id.tv_transfer_m_cash_point)
    private val cardMcash: CardView = parentView.findViewById(R.id.card_transfer_mcash)

    fun bindData(item: MCashResponseResult, position: Int, selectedPosition: Int) {
        cardMcash.radius = 0F
        // For example, with selectedPosition 2, only the row bound at position 2 gets
        // selected_m_cash_transfer, and every other row gets white.
        cardMcash.setCardBackgroundColor(Utils.getColor(parentView.context, if (selectedPosition == position) R.color.selected_m_cash_transfer else R.color.white))
        // Clears any compound drawables on the point text, so a recycled view never keeps an icon.
        tvPoint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        tvCardName.setTextColor(Utils.getColor(parentView.context, R.color.black_30))
        tvCardNumber.setTextColor(Utils.getColor(parentView.context, R.color.black_30))
        tvPoint.setTextColor(Utils.getColor(parentView.context, R.color.black_30))

        (tvPoint.layoutParams as RelativeLayout.LayoutParams).marginEnd =  parentView.context.resources.getDimensionPixelSize(R.dimen._20sdp)

        tvCardName.text = item.name
        tvCardNumber.text = parentView.context?.getString(R.string.my_m_cash_card_no, item.strCardNo)

        // strBalance must hold a whole number, because toInt() rejects decimals. A null balance
        // reaches commaInMoney as null.
        val point = item.strBalance?.toInt().commaInMoney()

        tvPoint.text = StringUtils.addUnitIntoValue(parentView.context, point, parentView.context.getString(R.string.thai_money), color = Utils.getColor(parentView.context, R.color.black_30))

        // The click passes only the item. Moving the selection to this row is up to the listener
        // and the caller.
        cardMcash.setOnClickListener {
            listener?.onClickedItem(item)
        }
    }
}
