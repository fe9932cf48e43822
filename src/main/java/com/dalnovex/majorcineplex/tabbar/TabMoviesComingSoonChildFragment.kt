/*
 * Shows the coming-soon movies in a RecyclerView with sticky month headers, and keeps it in step
 * with a month-mode horizontal calendar in both directions. onActivityCreated reads the filter
 * type, builds the layout manager and a fresh adapter through updateMoviesViewingType and
 * updateMoviesListAdapter, and only then creates the calendar. Picking a month in the calendar
 * smooth-scrolls the list to that month's header row. The adapter reports header indexes back,
 * which move the calendar selection. All list and range data comes from commingSoonModel.
 */
package com.dalnovex.majorcineplex.tabbar

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.CommingSoonMovieAdapter
import com.dalnovex.majorcineplex.features.movie.fastbuy.FastBuyActivity
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.RealMovieModel
import com.dalnovex.majorcineplex.model.response.CommingSoonModel
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.utils.extensions.toDate
import com.jay.widget.StickyHeadersGridLayoutManager
import com.jay.widget.StickyHeadersLinearLayoutManager
import com.jay.widget.StickyHeadersStaggeredGridLayoutManager

import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.HorizontalCalendarView
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_tab_movies_coming_soon_child.view.*

import java.util.Calendar
import java.util.Date

class TabMoviesComingSoonChildFragment : BaseTabChildFragment() {
    // Falls back to the shared model and caches it once available
    private var commingSoonModel: CommingSoonModel? = null
        get() {
            // Once a non-null value is cached, later changes to Constant.commingSoonModel are not
            // seen. While both are null, the getter returns null and checks again on the next
            // access.
            if (field == null)
                field = Constant.commingSoonModel
            return field
        }

    /**
     * Built once in setupCalendarView. That runs after the first adapter setup, so the safe calls
     * on it during that first pass do nothing.
     */
    private var mHorizontalCalendar: HorizontalCalendar? = null

    /**
     * 0 gives a two-column staggered grid, 1 gives a three-column staggered grid with left
     * padding, and any other value gives a linear list. The value is also passed to the adapter.
     */
    private var filterType: Int = 0

    companion object {

        /**
         * The filter type is stored under "filter_view_type", the key onActivityCreated reads
         * back.
         */
        fun newInstance(filterType: Int): TabMoviesComingSoonChildFragment {
            return TabMoviesComingSoonChildFragment().apply {
                arguments = Bundle().apply {
                    putInt("filter_view_type", filterType)
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_tab_movies_coming_soon_child
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // getInt yields 0 when the key is absent. Without arguments, filterType keeps its current
        // value.
        arguments?.let { filterType = it.getInt("filter_view_type") }
        updateMoviesViewingType(filterType)

        setupCalendarView()
    }

    /**
     * Each call replaces both the layout manager and the adapter. Switching the type therefore
     * rebuilds the list and resets the calendar to the current month.
     */
    override fun updateMoviesViewingType(type: Int) {
        if (context == null)
            return

        this.filterType = type

        val layoutManager: RecyclerView.LayoutManager? = if (type == 0) {
            val spanCount = 2
            val scrollDirection = StaggeredGridLayoutManager.VERTICAL

            view?.recycler_view?.setPadding(0, 0, 0, 0)

            StickyHeadersStaggeredGridLayoutManager<CommingSoonMovieAdapter>(spanCount, scrollDirection)
        } else if (type == 1) {
            val spanCount = 3
            val scrollDirection = StaggeredGridLayoutManager.VERTICAL
            // The _1sdp pixel size is passed through Utils.dpToPixels. When the fragment is not
            // attached, a fixed 5 px is used instead.
            val padding =
                if (isAdded && activity != null) Utils.dpToPixels(resources.getDimensionPixelSize(R.dimen._1sdp), activity!!).toInt() else 5

            view?.recycler_view?.setPadding(padding, 0, 0, 0)

            StickyHeadersStaggeredGridLayoutManager<CommingSoonMovieAdapter>(spanCount, scrollDirection)
        } else {
            view?.recycler_view?.setPadding(0, 0, 0, 0)

            StickyHeadersLinearLayoutManager<CommingSoonMovieAdapter>(activity)
        }

        // For type 0 the entry animation is set only when an adapter already exists, so it applies
        // on later switches and not on the first load. Other types always get it, and
        // notifyDataSetMovieList replays it.
        if (type == 0) {
            if (view?.recycler_view?.adapter != null) {
                val controller = AnimationUtils.loadLayoutAnimation(
                    context,
                    R.anim.layout_animation_from_bottom
                )
                view?.recycler_view?.layoutAnimation = controller
            }
        } else {
            val controller = AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.layout_animation_from_bottom
            )
            view?.recycler_view?.layoutAnimation = controller
        }

        // This must come before updateMoviesListAdapter, because the adapter is built with the
        // RecyclerView's current layout manager. The local null in that method is only a fallback.
        view?.recycler_view?.layoutManager = layoutManager

        updateMoviesListAdapter()
    }

    private fun updateMoviesListAdapter() {
        // This one Calendar is first used to select today, then captured by the header consumer
        // and overwritten each time a header index is reported.
        val calendar: Calendar = Calendar.getInstance()

        var layoutManager: RecyclerView.LayoutManager? = null
        // Throws if the fragment's view is already gone.
        view!!.container_horizontal_calendar.visibility = View.VISIBLE

        mHorizontalCalendar?.selectDate(calendar, false)
        mHorizontalCalendar?.refresh()

        view?.recycler_view?.removeAllViews()
        view?.recycler_view?.setHasFixedSize(true)

        view?.recycler_view?.adapter = CommingSoonMovieAdapter(
            mActivity as Context,
            commingSoonModel,
            filterType,
            view?.recycler_view?.layoutManager ?: layoutManager,
            object : MovieListener.OnClickHomeMovie {
                override fun onClickedFastBuyMovie(movie: RealMovieModel?, type: Int) {
                    startActivity(
                        FastBuyActivity.getStartIntent(context, movie?.id)
                    )
                }
            },
            Consumer<Int> { header ->
                val headerMovieModel = commingSoonModel
                    ?.comingSoonDisplayModel
                    ?.run {
                        header.run {
                            get(header)
                        }
                    }

                if (headerMovieModel != null) {
                    try {
                        val date = headerMovieModel.messageComingSoonHeader.toDate(
                            "yyyy-MM"
                        )

                        calendar.time = date

                        mHorizontalCalendar?.selectDate(calendar, false)
                        mHorizontalCalendar?.refresh()
                    } catch (e: NullPointerException) {
                    }
                }
            }
        )

        notifyDataSetMovieList()
    }

    override fun notifyDataSetMovieList() {
        view?.recycler_view?.adapter?.notifyDataSetChanged()
        view?.recycler_view?.scheduleLayoutAnimation()
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard whenever the fragment pauses.
        if (mMainActivity != null)
            Utils.hideSoftKeyboard(mMainActivity!!)
    }

    private fun setupCalendarView() {
        if (mHorizontalCalendar == null) {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            val defaultDate = Calendar.getInstance()

            // Both bounds stay at today unless both parse. In that case the calendar range holds
            // only the current month.
            val firstDate: Date? = commingSoonModel?.start?.toDate("yyyy-MM")
            val lastDate: Date? = commingSoonModel?.end?.toDate("yyyy-MM")

            if (firstDate != null && lastDate != null) {
                startDate.time = firstDate
                endDate.time = lastDate
            }

            // Requires the host to be an AppCompatActivity with calendarView in this layout. Six
            // months are visible, each labelled only by its abbreviated month name.
            mHorizontalCalendar = HorizontalCalendar.Builder(activity as AppCompatActivity, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(6)
                .mode(HorizontalCalendar.Mode.MONTHS)
                .configure()
                .formatMiddleText("MMM")
                .showBottomText(false)
                .showTopText(false)
                .end()
                .defaultSelectedDate(defaultDate)
                .build()

            view?.tv_horizontal_calendar_month?.textSize = 20F
            view?.tv_horizontal_calendar_month?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.gray_205))
            // The year label is taken from the range start and set once here. Nothing in the
            // listener updates it later.
            view?.tv_horizontal_calendar_month?.text = DateFormat.format("yyyy", startDate).toString()
            view?.tv_horizontal_calendar_month?.typeface = ResourcesCompat.getFont(mActivity!!, R.font.db_gin_siam_x_v3_2_1)

            // Of the listener's callbacks, only onDateSelected does anything: it scrolls the list
            // to the chosen month.
            mHorizontalCalendar?.setCalendarListener(object : HorizontalCalendarListener {
                override fun onDateSelected(calendar: Calendar, position: Int) {
                    onDateSelectedSmoothScroll(calendar, position)
                }

                override fun onCalendarScroll(calendarView: HorizontalCalendarView?, dx: Int, dy: Int) {
                }

                override fun onCalendarInterceptTouchEvent(event: MotionEvent?) {
                }

                override fun onChangedMonth(date: Calendar?, position: Int) {
                }

                override fun onChangedYear(date: Calendar?, position: Int) {
                }
            })
        }
    }

    /**
     * Scroll to header movie item position
     */
    private fun onDateSelectedSmoothScroll(date: Calendar?, position: Int) {
        // Speed is 25 ms per inch divided by densityDpi, which gives ms per pixel. At 420 dpi that
        // is about 0.06 ms per pixel, so a 1000 px scroll takes about 60 ms. SNAP_TO_START places
        // the header at the top.
        val smoothScroller = object : LinearSmoothScroller(mActivity) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                return if (displayMetrics != null) {
                    val millisecondPerInch = 25f
                    return millisecondPerInch / displayMetrics.densityDpi
                } else {
                    super.calculateSpeedPerPixel(displayMetrics)
                }
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        // The selected month is turned into the same yyyy-MM text that the header rows carry.
        val headerText = date.run {
            this?.time
        }.run {
            this.stringWithFormat("yyyy-MM")
        }

        // This is the index of the first header row (typeDisplay == 1) whose text matches, or null
        // when none matches. The incoming position parameter is not used, since the let below
        // shadows it.
        val headerPosition = commingSoonModel?.run {
            val headerMovie = this.run {
                comingSoonDisplayModel
                    ?.find { it.typeDisplay == 1 && it.messageComingSoonHeader == headerText }
            }

            if (headerMovie != null)
                comingSoonDisplayModel?.indexOf(headerMovie)!!.run { this }
            else
                null
        }

        headerPosition?.let { position ->
            if (position > -1) {
                smoothScroller.targetPosition = position

                view?.recycler_view?.run {
                    // The scroll lock is set on both the RecyclerView and the layout manager
                    // before the scroll starts. The target is then marked as the current sticky
                    // position.
                    setLockSmoothScroll(true)

                    // Each supported sticky layout manager gets the same three steps.
                    // updateMoviesViewingType only creates the staggered and linear kinds. Any
                    // other manager leaves the list where it is.
                    when {
                        layoutManager is StickyHeadersStaggeredGridLayoutManager<*> -> {
                            (layoutManager as StickyHeadersStaggeredGridLayoutManager<*>).setLockSmoothScroll()
                            (layoutManager as StickyHeadersStaggeredGridLayoutManager<*>).startSmoothScroll(smoothScroller)
                            (layoutManager as StickyHeadersStaggeredGridLayoutManager<*>).setCurrentPositionSticky(position)
                        }
                        layoutManager is StickyHeadersGridLayoutManager<*> -> {
                            (layoutManager as StickyHeadersGridLayoutManager<*>).setLockSmoothScroll()
                            (layoutManager as StickyHeadersGridLayoutManager<*>).startSmoothScroll(smoothScroller)
                            (layoutManager as StickyHeadersGridLayoutManager<*>).setCurrentPositionSticky(position)
                        }
                        layoutManager is StickyHeadersLinearLayoutManager<*> -> {
                            (layoutManager as StickyHeadersLinearLayoutManager<*>).setLockSmoothScroll()
                            (layoutManager as StickyHeadersLinearLayoutManager<*>).startSmoothScroll(smoothScroller)
                            (layoutManager as StickyHeadersLinearLayoutManager<*>).setCurrentPositionSticky(position)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls the list to the header for the model's start month and selects that month in the
     * calendar. The 0 passed in is ignored. If a NullPointerException occurs, for example with no
     * start value, it is swallowed and nothing more happens.
     */
    override fun notifyScrollTop() {
        try {
            val calendar: Calendar = Calendar.getInstance()
            calendar?.time = commingSoonModel?.start?.toDate("yyyy-MM")
            onDateSelectedSmoothScroll(calendar, 0)

            mHorizontalCalendar?.selectDate(calendar, false)
            mHorizontalCalendar?.refresh()
        } catch (e: NullPointerException) {
        }
    }
}
