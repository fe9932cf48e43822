package com.dalnovex.majorcineplex.features.authorize

import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.utils.DialogUtils

/** A step of signing in or proving who the member is, hosted by AuthorizeActivity or LoginActivity. */
abstract class BaseAuthorizeFragment : BaseFragment() {

    abstract fun isGoodToGo(): Boolean

    fun getMAuthorizeActivity(): AuthorizeActivity? = activity as? AuthorizeActivity

    fun getMLoginActivity(): LoginActivity? = activity as? LoginActivity

    fun displayErrorDialog(msg: String) {
        DialogUtils.showMessageDialog(activity, msg)
    }
}
