package com.dalnovex.majorcineplex.model.response

import android.content.Context
import com.dalnovex.majorcineplex.utils.DialogUtils

open class BaseResponse {
    var code: Int? = null
    var message: String? = null

    /** Code 200; otherwise the server's message is shown when [showError] is set. */
    fun isSuccess(context: Context?, showError: Boolean = true): Boolean {
        if (code == 200) return true
        if (showError) DialogUtils.showMessageDialog(context, message)
        return false
    }
}
