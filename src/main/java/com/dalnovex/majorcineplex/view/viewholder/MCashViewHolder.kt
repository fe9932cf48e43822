/*
 * Binds a row of the user's M Cash card list, where the caller marks the final slot with
 * isLastItem as the add-card entry. bindView switches one item view between two panels: the
 * add-card panel for that slot, and the card details with set-default, top-up and transfer actions
 * for the others. The caller's flags dimTransfer and disableTopup decide which buttons react and
 * how they look. Every action goes to the adapter's OnMCashClickListener.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.MCashAdapter
import com.dalnovex.majorcineplex.model.response.MCashResponseResult
import com.dalnovex.majorcineplex.utils.FormatUtils

class MCashViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    private val tvAmount: TextView = view.findViewById(R.id.tv_amount)
    private var tvIsDefault: TextView = view.findViewById(R.id.tv_is_default)
    private var tvAsDefault: TextView = view.findViewById(R.id.tv_as_default)
    private val tvCardName: TextView = view.findViewById(la.majorplatinumcineplex.android.R.id.tv_card_name)
    private val tvCardNo: TextView = view.findViewById(R.id.tv_card_no)
    private val tvCardLastTopUp: TextView = view.findViewById(R.id.tv_card_last_top_up)
    private val imageCard: ImageView = view.findViewById(R.id.image_card)

    private val llMemberCards: LinearLayout = view.findViewById(R.id.ll_cash_item)
    private val llAddCard: LinearLayout = view.findViewById(R.id.ll_add_card)
    private val tvTopUp: AppCompatTextView = view.findViewById(R.id.tv_my_mcash_top_up)
    private val tvTransfer: AppCompatTextView = view.findViewById(R.id.tv_my_mcash_transfer)

    /**
     * This looks up the same id as llMemberCards, so both fields point at the same layout.
     */
    private val llParent: LinearLayout = view.findViewById(R.id.ll_cash_item)

    fun bindView(context: Context, dimTransfer: Boolean, item: MCashResponseResult?, position: Int, isLastItem: Boolean, disableTopup: Boolean, onMCashClickListener: MCashAdapter.OnMCashClickListener?) {
        // In the last slot the item is never read and may be null. The card panel is hidden either
        // way, so when disableTopup is true this row shows nothing.
        if (isLastItem) {
            if (!disableTopup) {
                llAddCard.visibility = View.VISIBLE
            } else {
                llAddCard.visibility = View.GONE
            }
            llMemberCards.visibility = View.GONE
            llAddCard.setOnClickListener {
                onMCashClickListener?.onAddNewCard()
            }
        } else {
            llAddCard.visibility = View.GONE
            llMemberCards.visibility = View.VISIBLE

            // Rows other than the last need a non-null item, because the !! throws on null.
            if (item!!.isDefault) {
                tvAsDefault.visibility = View.GONE
                tvIsDefault.visibility = View.VISIBLE
            } else {
                tvAsDefault.visibility = View.VISIBLE
                tvIsDefault.visibility = View.GONE
            }

            Glide.with(context).load(item.image).into(imageCard)
            // The balance shows as a plain integer with no grouping. A null strBalance makes the
            // text read "null".
            tvAmount.text = item.strBalance?.toInt().toString()
            tvCardName.text = item.name
            tvCardNo.text = context.getString(R.string.my_m_cash_card_no, item.strCardNo)
            // The last-update value is formatted by getDate with the pattern dd/MM/yyyy HH:mm
            // inside the localized string.
            tvCardLastTopUp.text = context.getString(R.string.my_m_cash_item_last_top_up, FormatUtils.getDate(item.strLastUpdate, "dd/MM/yyyy HH:mm"))
            tvAsDefault.setOnClickListener {
                // Set-default identifies the card by its card number, while top-up below reports
                // the position and transfer reports the whole item.
                onMCashClickListener?.onSetDefaultCard(item?.strCardNo)
            }

            // A dimmed transfer button gets the darker background, and its click listener is
            // cleared.
            if (!dimTransfer) {
                tvTransfer.setOnClickListener { onMCashClickListener?.onTranfer(item) }
                tvTransfer.setBackgroundResource(R.drawable.background_gray_120_button)
            } else {
                tvTransfer.setOnClickListener(null)
                tvTransfer.setBackgroundResource(R.drawable.background_gray_48_button)
            }
            // Each branch sets both the listener and the background, so a recycled row never keeps
            // a clickable disabled button or a dead enabled one.
            if (disableTopup) {
                tvTopUp.setOnClickListener(null)
                tvTopUp.setBackgroundResource(R.drawable.background_button_disable)
            } else {
                tvTopUp.setBackgroundResource(R.drawable.background_button_enable)
                tvTopUp.setOnClickListener { onMCashClickListener?.onTopUp(position) }
            }
            // Full opacity is restored only in the card branch.
            llParent.alpha = 1f
        }
    }
}
