package com.dalnovex.majorcineplex.tabbar

import com.dalnovex.majorcineplex.base.BaseFragment

/** A page of the home's bottom tabs; reselecting its tab scrolls it to the top. */
open class BaseTabFragment : BaseFragment() {

    open fun notifyScrollTop() {}
}
