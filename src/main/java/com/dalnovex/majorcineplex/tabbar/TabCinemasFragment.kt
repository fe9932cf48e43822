/*
 * Shows cinemas in an expandable list grouped by zone. It works either as a home tab or, when the
 * arguments say so, as a titled list narrowed to one movie and an optional date. onViewCreated
 * calls getCinemasList, which reuses mCinemas or fetches the list, replaces the stored CinemaModel
 * records, filters with showsMovie, groups into mCinemaGroups and hands filteredGroups() to
 * showCinemaGroups. A cinema id asked for before the view exists waits in mPendingCinemaId.
 */
package com.dalnovex.majorcineplex.tabbar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.CinemaAdapter
import com.dalnovex.majorcineplex.base.BaseCinemasExpandListFragment
import com.dalnovex.majorcineplex.base.presenter.viewPresenter.BaseFragmentPresenterNavigation
import com.dalnovex.majorcineplex.features.cinema.DetailCinemaActivity
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.listener.SearchListener
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.expandable.CinemaExpandModel
import com.dalnovex.majorcineplex.model.response.CinemaLocationResponse
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.AppsService
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.view.viewholder.ChildCinemaViewHolder
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save
import io.reactivex.Single
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.util.Calendar

/**
 * The cinemas tab, and the list of CinemaListActivity: the cinemas that show one movie (on one date,
 * when given) there.
 */
class TabCinemasFragment : BaseCinemasExpandListFragment(), ChildCinemaViewHolder.OnClickCinemaItem {
    /**
     * Kept only in a field, not in the arguments, so a fragment the system recreates has it null,
     * and onClickedCinema then skips closing the search.
     */
    private var mCloseSearchingListener: SearchListener.OnCloseSearching? = null
    private var mPresenter: BaseFragmentPresenterNavigation.Presenter? = null
    /**
     * Cinemas that passed showsMovie in the last successful load, or null before one. A non-forced
     * getCinemasList reuses this list instead of calling the server, and openCinema searches only
     * here.
     */
    private var mCinemas: List<CinemaModel>? = null
    private var mPendingCinemaId = ""

    /**
     * These read the arguments on each access; missing entries give false, an empty movie id (no
     * movie filter) and a null calendar (no date filter).
     */
    private val isCinemaList: Boolean
        get() = arguments?.getBoolean(IS_CINEMA_LIST_BUNDLE_KEY) ?: false
    private val movieId: String
        get() = arguments?.getString(MOVIE_ID_BUNDLE_KEY).orEmpty()
    private val calendar: Calendar?
        get() = arguments?.getSerializable(CALENDAR_SELECTED_BUNDLE_KEY) as? Calendar

    companion object {
        private const val IS_CINEMA_LIST_BUNDLE_KEY = "TabCinemasFragment:IS_CINEMA_LIST_BUNDLE_KEY"
        private const val MOVIE_ID_BUNDLE_KEY = "TabCinemasFragment:MOVIE_ID_BUNDLE_KEY"
        private const val CALENDAR_SELECTED_BUNDLE_KEY = "TabCinemasFragment:CALENDAR_SELECTED_BUNDLE_KEY"

        /**
         * The listener and presenter go into fields and the rest into arguments; with only the two
         * required values it builds the plain tab, with no title and every cinema.
         */
        fun newInstance(
            listener: SearchListener.OnCloseSearching,
            presenter: BaseFragmentPresenterNavigation.Presenter,
            isCinemaList: Boolean = false,
            movieId: String = "",
            calendar: Calendar? = null
        ): TabCinemasFragment = TabCinemasFragment().apply {
            mCloseSearchingListener = listener
            mPresenter = presenter
            arguments = Bundle().apply {
                putBoolean(IS_CINEMA_LIST_BUNDLE_KEY, isCinemaList)
                putString(MOVIE_ID_BUNDLE_KEY, movieId)
                putSerializable(CALENDAR_SELECTED_BUNDLE_KEY, calendar)
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_tab_cinemas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_cinemas)?.layoutManager = LinearLayoutManager(context)
        if (isCinemaList) {
            setTitle(getString(R.string.title_cinemas))
            showActionBarLeft(true, true)
        }
        // force is false, so a list kept across a view rebuild is shown without a new request, and
        // a pending cinema id is opened now.
        getCinemasList(false, mPendingCinemaId)
    }

    /**
     * Loads the cinemas from the server ([force] = false keeps a list already loaded) and shows them;
     * with a [cinemaId], then opens that cinema. Before the view is made, the cinema id waits for it.
     */
    fun getCinemasList(force: Boolean = true, cinemaId: String = "") {
        val activity = mActivity
        // Without a view, only a non-empty id is remembered, so a later call without one keeps the
        // earlier request waiting.
        if (activity == null || view == null) {
            if (cinemaId.isNotEmpty()) mPendingCinemaId = cinemaId
            return
        }
        // Cleared first, so a pending cinema opens once rather than on every reload.
        mPendingCinemaId = ""
        // Example: getCinemasList(false, "12") after a load shows the kept list and opens cinema
        // 12 with no request.
        if (!force && mCinemas != null) {
            showCinemaGroups(filteredGroups())
            openCinema(cinemaId)
            return
        }
        val call = ServiceFactory.makeService(AppsService::class.java, activity).getCinemaLocations()
        // Wraps the blocking Call in a Single. A non-2xx answer throws HttpException and becomes
        // the Single's error. A successful answer with a null body makes fromCallable emit a
        // NullPointerException.
        val request = Single.fromCallable<CinemaLocationResponse> {
            call.execute().let { if (it.isSuccessful) it.body() else throw HttpException(it) }
        }
        RestHelper.makeRequest(activity, request, true, Consumer { response ->
            if (response.code != 200) {
                // Any code besides 200 shows the server's message and leaves the stored and shown
                // cinemas as they were.
                DialogUtils.showMessageDialog(activity, response.message)
                return@Consumer
            }
            // Every stored CinemaModel is deleted before the new ones are saved, so cinemas the
            // server dropped do not linger. The store gets the whole answer, while the page keeps
            // only the filtered cinemas.
            CinemaModel().deleteAll()
            response.cinemas.orEmpty().forEach { it.save() }
            val cinemas = response.cinemas.orEmpty().filter { showsMovie(it) }
            mCinemas = cinemas
            // groupBy keeps zones in the order they first appear, and a null zone groups under "".
            // Zones North, South, North give North with two cinemas, then South with one.
            mCinemaGroups = cinemas.groupBy { it.zone.orEmpty() }.map { CinemaExpandModel(it.key, it.value) }
            showCinemaGroups(filteredGroups())
            openCinema(cinemaId)
        })
    }

    /** Shows the list again under the current search text. */
    fun refreshFilterLayout() {
        showCinemaGroups(filteredGroups())
    }

    override fun showCinemaGroups(groups: List<CinemaExpandModel>) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_cinemas) ?: return
        // A new adapter is built on every call, so no open or closed group state carries over from
        // the previous one.
        val adapter = CinemaAdapter(groups, this, isCinemaList)
        // While searching, every group that has a match shows its cinemas.
        if (mSearchText.isNotEmpty()) groups.forEach { adapter.toggleGroup(it) }
        recyclerView.adapter = adapter
    }

    override fun notifyScrollTop() {
        view?.findViewById<RecyclerView>(R.id.rv_cinemas)?.scrollToPosition(0)
    }

    override fun onClickedCinema(cinema: CinemaModel) {
        // Search is closed before the detail screen starts.
        mCloseSearchingListener?.onCloseSearching()
        startActivity(DetailCinemaActivity.getStartIntent(requireContext(), cinema))
    }

    private fun openCinema(cinemaId: String) {
        // An id missing from the filtered list, such as a cinema not showing the movie, opens
        // nothing.
        if (cinemaId.isEmpty()) return
        mCinemas?.firstOrNull { it.id == cinemaId }?.let { onClickedCinema(it) }
    }

    /** Without a movie every cinema counts; with one, only those showing it (on the date, if one is given). */
    private fun showsMovie(cinema: CinemaModel): Boolean {
        // A cinema with no entry for the movie is left out. With an entry but no date to compare,
        // the entry alone is enough, even if it is empty. With a date, its yyyy-MM-dd text must be
        // among that entry's values.
        if (movieId.isEmpty()) return true
        val dates = cinema.showDates?.get(movieId) ?: return false
        val date = calendar?.time.stringWithFormat("yyyy-MM-dd") ?: return true
        return date in dates
    }
}
