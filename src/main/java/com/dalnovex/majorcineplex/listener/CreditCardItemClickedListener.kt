/*
 * Callbacks for tapping a saved payment card at its position, or the add-card row.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.response.PaymentCardModel

interface CreditCardItemClickedListener {
    fun onCreditCardClicked(card: PaymentCardModel, position: Int)
    fun onAddCreditCardClicked()
}
