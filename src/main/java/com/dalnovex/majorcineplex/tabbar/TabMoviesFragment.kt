/*
 * Hosts the movie category pages in one child container and switches between them by hiding and
 * showing, so a page keeps its state once it is made. mCategory holds the wanted category even
 * before the view exists. onActivityCreated wires the radio buttons, starts the coming-soon load
 * and shows any other category at once. The coming-soon page is made only after its list is stored
 * in Constant.commingSoonModel.
 */
package com.dalnovex.majorcineplex.tabbar

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.CommingSoonMovieAdapter
import com.dalnovex.majorcineplex.base.presenter.viewPresenter.BaseFragmentPresenterNavigation
import com.dalnovex.majorcineplex.features.movie.HomeModMoviesFragment
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.response.CommingSoonModel
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MoviesService
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.DialogUtils
import io.reactivex.functions.Consumer

/**
 * The movies tab: one page per movie category (coming soon, the IMAX/MOD home) in its container,
 * the current one shown and chosen above it. Coming soon is the first page, shown once its list has come from the server.
 */
class TabMoviesFragment : BaseTabFragment() {
    private var mPresenter: BaseFragmentPresenterNavigation.Presenter? = null
    /**
     * Set by a push or a radio tap, possibly before the view exists; showPage applies it later.
     */
    private var mCategory = CATEGORY_COMING_SOON
    /**
     * Pages keyed by category and kept once made; the key also serves as the fragment tag.
     */
    private val mPages = HashMap<String, Fragment>()

    companion object {
        const val CATEGORY_COMING_SOON = "comingsoon"
        const val CATEGORY_IMAX = "imax"

        fun newInstance(): TabMoviesFragment = TabMoviesFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_tab_movies

    fun setPresenter(presenter: BaseFragmentPresenterNavigation.Presenter) {
        mPresenter = presenter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<View>(R.id.rb_category_coming_soon)?.setOnClickListener { selectPushCategoryMovie(CATEGORY_COMING_SOON) }
        view?.findViewById<View>(R.id.rb_category_imax)?.setOnClickListener { selectPushCategoryMovie(CATEGORY_IMAX) }
        loadComingSoon()
        // The IMAX page needs no load, so it is shown now; coming soon waits for loadComingSoon.
        if (mCategory != CATEGORY_COMING_SOON) showPage(mCategory)
    }

    private fun loadComingSoon() {
        val service = ServiceFactory.makeService(MoviesService::class.java, activity)
        RestHelper.makeRequest(activity, service.getComingSoonMovies(), true, Consumer<CommingSoonModel> { response ->
            if (response.code != 200) {
                // On failure no coming-soon page is made, so that category leaves the container
                // empty.
                DialogUtils.showMessageDialog(activity, response.message)
                return@Consumer
            }
            Constant.commingSoonModel = response
            mPages[CATEGORY_COMING_SOON] = TabMoviesComingSoonChildFragment.newInstance(0)
            // If another category was chosen meanwhile, the page waits in mPages and is added when
            // chosen.
            if (mCategory == CATEGORY_COMING_SOON) showPage(CATEGORY_COMING_SOON)
        })
    }

    /** Shows the page of a pushed category ("comingsoon" or "imax"); other names leave the page as it is. */
    fun selectPushCategoryMovie(category: String) {
        // Example: "imax" switches pages, while "live" is ignored and mCategory stays.
        if (category != CATEGORY_COMING_SOON && category != CATEGORY_IMAX) return
        mCategory = category
        // Without a view the choice is only remembered, and onActivityCreated shows it.
        if (view != null) showPage(category)
    }

    private fun showPage(category: String) {
        // Any category other than imax checks the coming-soon button.
        view?.findViewById<RadioGroup>(R.id.rg_movie_category)?.check(if (category == CATEGORY_IMAX) R.id.rb_category_imax else R.id.rb_category_coming_soon)
        // The IMAX page is made on first use. The coming-soon page is only looked up, so before
        // its load this call returns after setting the button.
        val page = if (category == CATEGORY_IMAX) mPages.getOrPut(category) { HomeModMoviesFragment.newInstance() } else mPages[category]
        if (page == null || !isAdded) return
        val transaction = childFragmentManager.beginTransaction()
        mPages.values.filter { it !== page && it.isAdded }.forEach { transaction.hide(it) }
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.fl_tab_movies_container, page, category)
        // Runs at once, so isAdded is true right away, and it does not throw after state is saved,
        // though the change may then be lost.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Null until the current category's page has been added.
     */
    private fun currentPage(): Fragment? = mPages[mCategory]?.takeIf { it.isAdded }

    /** The month calendar of the current page takes the month of the header its list shows. */
    fun handleScroll() {
        // Only a CommingSoonMovieAdapter reacts; other pages' lists ignore the call.
        val list = currentPage()?.view?.findViewById<RecyclerView>(R.id.recycler_view)
        (list?.adapter as? CommingSoonMovieAdapter)?.reportHeaderInView(true)
    }

    /**
     * For example, the screen name is movie_list_imax.
     */
    fun logCurrentTab() {
        (activity as? AppCompatActivity)?.let { MajorApplication.trackScreenView(it, "movie_list_$mCategory") }
    }

    override fun notifyScrollTop() {
        (currentPage() as? BaseTabFragment)?.notifyScrollTop()
    }
}
