/*
 * A payment-list entry with an icon, a title, a selection flag and an optional type code.
 */
package com.dalnovex.majorcineplex.model

class PaymentMethodItem : PaymentBaseItem() {
    var iconDrawableId: Int? = null
    var title: String? = null
    var isSelected: Boolean = false
    var methodTypeCode: PaymentMethodTypeCode? = null
}
