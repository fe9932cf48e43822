package com.dalnovex.majorcineplex.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    /** 0: the fragment makes its own view. */
    open fun layoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (layoutId() == 0) null else inflater.inflate(layoutId(), container, false)

    fun getMActivity(): BaseActivity? = activity as? BaseActivity

    fun setTitle(title: String) {
        getMActivity()?.updateActionBarTitle(title)
    }

    fun showActionBarRight(isShow: Boolean) {
        getMActivity()?.showActionBarRight(isShow)
    }

    fun showActionBarLeft(isShow: Boolean, isShowSearch: Boolean) {
        getMActivity()?.showActionBarLeft(isShow, isShowSearch)
    }

    fun gotoNextFragment(fragment: BaseFragment, addToBackStack: Boolean) {
        getMActivity()?.mPresenter?.gotoNextFragment(fragment, addToBackStack)
    }
}
