package com.dalnovex.majorcineplex.base

import com.dalnovex.majorcineplex.tabbar.BaseTabFragment

open class BaseCinemasExpandListFragment : BaseTabFragment() {

    open fun searchFilter(text: String) {}
}
