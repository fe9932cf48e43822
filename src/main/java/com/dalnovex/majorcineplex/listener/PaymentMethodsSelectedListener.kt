/*
 * Payment choices added on top of PaymentItemClickedListener's row taps: a mobile number, an
 * online method, a KBank card, a new card, or a saved member card.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.PaymentMethodItem
import com.dalnovex.majorcineplex.model.response.PaymentCardModel

interface PaymentMethodsSelectedListener : PaymentItemClickedListener {
    fun onInputMobileNumberPayment()
    fun onSelectOnlinePayment(item: PaymentMethodItem)
    fun onOpenKbankCreditCard()
    fun onNewCreditCard()
    fun onMemberCreditCard(card: PaymentCardModel)
}
