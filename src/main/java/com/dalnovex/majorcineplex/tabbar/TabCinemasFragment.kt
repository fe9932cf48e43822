package com.dalnovex.majorcineplex.tabbar

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseCinemasExpandListFragment
import com.dalnovex.majorcineplex.base.presenter.viewPresenter.BaseFragmentPresenterNavigation
import com.dalnovex.majorcineplex.listener.SearchListener
import java.util.Calendar

class TabCinemasFragment : BaseCinemasExpandListFragment() {
    private var mCloseSearchingListener: SearchListener.OnCloseSearching? = null
    private var mPresenter: BaseFragmentPresenterNavigation.Presenter? = null

    companion object {
        fun newInstance(
            listener: SearchListener.OnCloseSearching,
            presenter: BaseFragmentPresenterNavigation.Presenter,
            isCinemaList: Boolean = false,
            movieId: String = "",
            calendar: Calendar? = null
        ): TabCinemasFragment = TabCinemasFragment().apply {
            mCloseSearchingListener = listener
            mPresenter = presenter
        }
    }

    override fun layoutId(): Int = R.layout.fragment_tab_cinemas

    fun getCinemasList(force: Boolean = false, cinemaId: String = "") {}

    fun refreshFilterLayout() {}
}
