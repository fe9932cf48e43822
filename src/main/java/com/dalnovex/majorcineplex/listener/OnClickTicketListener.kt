/*
 * Callback for a tapped M-Cash row, passed as an MCashResponseResult.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.response.MCashResponseResult

interface OnClickTicketListener {
    fun onClickedItem(item: MCashResponseResult)
}
