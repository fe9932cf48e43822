/*
 * Callback for a tapped inbox notification, together with its list position.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.response.InboxNotification

interface OnInboxAdapterItemClickListener {
    fun onItemClickListener(position: Int, item: InboxNotification)
}
