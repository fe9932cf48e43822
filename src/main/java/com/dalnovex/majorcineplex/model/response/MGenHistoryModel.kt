package com.dalnovex.majorcineplex.model.response

/** One record of the member's M-Gen point history (value, date) or M-Cash history (mCash*). */
class MGenHistoryModel {
    var value: String? = null
    var date: String? = null
    var description: String? = null
    var mCashType: String? = null
    var mCashAmount: String? = null
    var mCashDate: String? = null
    var mCashCardNo: String? = null
}
