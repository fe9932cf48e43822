/*
 * Binds one inbox notification to a group row of an expandable recycler list. setInboxItem picks
 * the Thai or English title and message from the global language setting, shows the unread marker
 * only for unread items, and reformats the creation date. It sends row clicks, with the bound
 * position and item, to the listener given at construction.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.OnInboxAdapterItemClickListener
import com.dalnovex.majorcineplex.model.response.InboxNotification
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.FormatUtils
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class InboxViewHolder(itemView: View, val listener : OnInboxAdapterItemClickListener) : GroupViewHolder(itemView) {
    private val ivUnread: ImageView = itemView.findViewById(R.id.iv_unread)
    private val tvTitle: TextView = itemView.findViewById(la.majorplatinumcineplex.android.R.id.tv_title)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvDetail: TextView = itemView.findViewById(R.id.tv_detail)

    @SuppressLint("SetTextI18n")
    fun setInboxItem(position: Int, inbox : InboxNotification?, context: Context) {
        // A null inbox leaves every view, including any earlier click listener, exactly as the
        // previous bind left it.
        inbox?.let {inboxItem ->
            if (inboxItem.isRead) {
                // INVISIBLE keeps the marker's space in the layout, so read and unread rows line
                // up the same.
                ivUnread.visibility = View.INVISIBLE
            } else {
                ivUnread.visibility = View.VISIBLE
            }
            // Any language code other than "th" falls back to the English texts.
            if (Constant.lang == "th") {
                tvTitle.text = inboxItem.notification?.titleThai
                tvDetail.text = inboxItem.notification?.messageThai
            } else {
                tvTitle.text = inboxItem.notification?.titleEng
                tvDetail.text = inboxItem.notification?.messageEng
            }
            // The date is parsed with the pattern yyyy-MM-dd and then shown through
            // stringWithFormat's default format.
            val date = FormatUtils.toDate(inboxItem.notification?.createDate, "yyyy-MM-dd")
            tvDate.text = date.stringWithFormat()
            // The lambda captures the position passed at bind time, not the holder's current
            // adapter position.
            itemView.setOnClickListener { listener.onItemClickListener(position, inboxItem) }
        }
    }
}
