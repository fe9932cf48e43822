/*
 * Fragments extend this class to inflate their layout from layoutId and to reach the host's action
 * bar and fragment navigation. Each helper goes through mActivity, so the calls do nothing while
 * the fragment is detached or when its host is not a BaseActivity.
 */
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

    /**
     * null while detached or when the host is another kind of activity.
     */
    val mActivity: BaseActivity?
        get() = activity as? BaseActivity

    fun setTitle(title: String) {
        mActivity?.updateActionBarTitle(title)
    }

    fun showActionBarRight(isShow: Boolean) {
        mActivity?.showActionBarRight(isShow)
    }

    fun showActionBarLeft(isShow: Boolean, isShowSearch: Boolean) {
        mActivity?.showActionBarLeft(isShow, isShowSearch)
    }

    fun gotoNextFragment(fragment: BaseFragment, addToBackStack: Boolean) {
        mActivity?.mPresenter?.gotoNextFragment(fragment, addToBackStack)
    }
}
