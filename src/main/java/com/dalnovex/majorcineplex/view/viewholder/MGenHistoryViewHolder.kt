/*
 * Shows one history entry in one of two modes fixed at construction. In M Point mode it shows a
 * signed point value with a date and time from a timestamp. In the other mode it shows an M Cash
 * amount signed by transaction type, a parsed date and the card number. In both modes the amount
 * and type labels share one color: button_active_background for credits and orange_18 for debits.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.response.MGenHistoryModel
import com.dalnovex.majorcineplex.utils.FormatUtils
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.extensions.commaInMoney
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat

class MGenHistoryViewHolder(var view: View, var showMPointMode: Boolean) : RecyclerView.ViewHolder(view) {
    private val tvTitle: AppCompatTextView = view.findViewById(R.id.tv_mgen_history_title)
    private val tvTime: AppCompatTextView = view.findViewById(R.id.tv_mgen_history_time)
    private val tvMoney: AppCompatTextView = view.findViewById(R.id.tv_mgen_history_money)
    private val tvType: AppCompatTextView = view.findViewById(R.id.tv_mgen_history_type)

    fun bindData(item: MGenHistoryModel, position: Int) {
        if (showMPointMode) {
            var newValue = StringBuilder()
            // value must be non-null and parse as an Int, or this throws. For example, "150"
            // becomes "+150" in the credit color. "0" gets no sign but still the credit color, and
            // "-20" gets no added prefix and orange_18.
            val color: Int = if (item.value!!.toInt() >= 0) {
                if (item.value != null && item.value!!.toInt() > 0) {
                    newValue.append("+")
                }

                ContextCompat.getColor(view.context, R.color.button_active_background)
            } else {

                ContextCompat.getColor(view.context, R.color.orange_18)
            }

            tvType.setTextColor(color)
            tvMoney.setTextColor(color)

            newValue.append(item.value.commaInMoney())
            tvMoney.text = newValue.toString()
            tvType.text = view.context.getString(R.string.m_gen_point)

            // A 13-digit timestamp is already in milliseconds
            val timeType = if (item.date != null && item.date?.length == 13) 1L else 1000L

            // The date and the time are converted in two separate calls with the same factor. If
            // the first call returns null, the time text is set to null.
            var time = Utils.convertTimeStampToDate(item.date, timeType)?.let { StringBuilder(it) }
            time?.append(", ")
            time?.append(Utils.convertTimeStampToDate(item.date, timeType, "HH:mm"))
            tvTime.text = time?.toString()

            tvTitle.text = item.description

        } else {
            // Only "Redeem" counts as a debit. Any other type, including null, is shown as a
            // credit.
            var sign = "-"
            if (item.mCashType == "Redeem") {
                sign = "-"
            } else {
                sign = "+"
            }

            val color: Int = if (item.mCashType == "Redeem") {

                ContextCompat.getColor(view.context, R.color.orange_18)
            } else {

                ContextCompat.getColor(view.context, R.color.button_active_background)
            }

            tvType.setTextColor(color)
            tvMoney.setTextColor(color)

            // The amount is parsed as a Double, so "50" shows as "+50.0". Zero shows "--" and
            // hides the type label while keeping its space. A null amount leaves the text null.
            val moneyValue = item.mCashAmount?.toDouble()?.let {
                if (it == 0.0) {
                    tvType.visibility = View.INVISIBLE
                    "--"
                } else {
                    tvType.visibility = View.VISIBLE
                    "$sign$it"
                }
            }

            tvMoney.text = moneyValue

            // mCashDate must match yyyy-MM-dd HH:mm:ss. It is shown as dd/MM/yyyy, HH:mm:ss.
            val date = FormatUtils.toDate(item.mCashDate, "yyyy-MM-dd HH:mm:ss")
            tvTime.text = date.stringWithFormat("dd/MM/yyyy, HH:mm:ss")

            // In this mode the title slot holds the card number rather than a description.
            tvTitle.text = item.mCashCardNo
            tvType.text = view.context.getString(R.string.thai_money)

        }
    }
}
