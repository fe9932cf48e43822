package com.dalnovex.majorcineplex.tabbar

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.presenter.viewPresenter.BaseFragmentPresenterNavigation

class TabMoviesFragment : BaseTabFragment() {
    private var mPresenter: BaseFragmentPresenterNavigation.Presenter? = null

    companion object {
        fun newInstance(): TabMoviesFragment = TabMoviesFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_tab_movies

    fun setPresenter(presenter: BaseFragmentPresenterNavigation.Presenter) {
        mPresenter = presenter
    }

    fun handleScroll() {}

    fun logCurrentTab() {}

    fun selectPushCategoryMovie(category: String) {}
}
