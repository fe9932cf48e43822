package com.dalnovex.majorcineplex.model

/** A top-up amount to choose. */
class RechargeModel {
    var money: Int = 0
    var selected: Boolean = false
}
