package com.dalnovex.majorcineplex.model

/** A reward as handed back to the screen that asked for one. */
open class RewardItem {
    var id: String? = null
    var name: String? = null
}
