/*
 * Shows one top-up amount option, with its money value formatted and its selected state shown by a
 * background and a check icon.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.RechargeModel

class RechargeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    private val tvMoneyNumber: AppCompatTextView = itemView.findViewById(R.id.tv_recharge_money)
    val llRechargeMoney: LinearLayout = itemView.findViewById(la.majorplatinumcineplex.android.R.id.ll_recharge_money)
    val imvSelected: AppCompatImageView = itemView.findViewById(R.id.img_selected)

    private var mContext: Context? = itemView.context


    fun bindView(recharge: RechargeModel){
        // "%,d" adds grouping separators for the default locale, so 50000 shows as "+ 50,000" in
        // an English locale; money must be an integer type, or String.format throws.
        tvMoneyNumber.text = "+ ${String.format("%,d",  recharge.money)}"

        // Both branches set the background and the icon visibility, so a recycled row never keeps
        // the previous selection.
        if(recharge.selected){
            llRechargeMoney.setBackgroundResource(R.drawable.bg_recharge_selected)
            imvSelected.visibility = View.VISIBLE
        }else{
            imvSelected.visibility = View.GONE
            llRechargeMoney.setBackgroundResource(R.drawable.bg_recharge_unselected)
        }
    }

}
