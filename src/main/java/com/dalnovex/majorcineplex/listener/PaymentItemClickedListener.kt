package com.dalnovex.majorcineplex.listener

interface PaymentItemClickedListener {
    /** tag is "ADD_NEW_ITEM_TAG" for the add-card row; item is the tapped method or card. */
    fun onItemClick(tag: String?, item: Any?, position: Int?)
}
