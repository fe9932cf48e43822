/*
 * Declares how a fragment asks its host to show the next fragment, with or without a back stack
 * entry.
 */
package com.dalnovex.majorcineplex.base.presenter.viewPresenter

import com.dalnovex.majorcineplex.base.BaseFragment

interface BaseFragmentPresenterNavigation {

    interface Presenter {
        fun gotoNextFragment(fragment: BaseFragment, addToBackStack: Boolean)
    }
}
