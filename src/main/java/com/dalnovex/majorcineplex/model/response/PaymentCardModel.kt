package com.dalnovex.majorcineplex.model.response

/** A member's stored card; an item with isAddedType is the "add a card" row. */
class PaymentCardModel {
    var isAddedType: Boolean = false
    var cardType: CardType? = null
    var cardNumber: String? = null
    var ownerName: String? = null
    var isSelected: Boolean = false

    class CardType {
        var iconUrl: String? = null
    }
}
