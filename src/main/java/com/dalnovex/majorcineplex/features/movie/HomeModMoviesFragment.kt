/*
 * Shows a home screen with an auto-advancing movie banner, a horizontal list of history items, and
 * two tappable views that open the movie detail screen or a web page. onActivityCreated sets
 * everything up once the view exists: it attaches the banner adapter and its circle indicator,
 * starts the slide timer and fills the history list. The timer and the currentPage counter are
 * used by autoSlideBanner, and onDestroyView cancels the timer when the view is torn down. The
 * banner's buy action and the weekly image both start DetailMovieModActivity, differing only in
 * the MOD_DETAIL_STRING extra.
 */
package com.dalnovex.majorcineplex.features.movie

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.BannerViewPagerAdapter
import com.dalnovex.majorcineplex.adapter.HistoryMovieAvatarAdapter
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.features.cinema.DetailMovieModActivity
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.MovieModel
import com.dalnovex.majorcineplex.model.VotingMovieModel
import com.dalnovex.majorcineplex.utils.CinemasDataFactory
import com.dalnovex.majorcineplex.utils.Utils

import java.util.Timer
import java.util.TimerTask

import me.relex.circleindicator.CircleIndicator

class HomeModMoviesFragment : BaseFragment(), MovieListener.OnClickMovieItem, View.OnClickListener {

    /**
     * Index that the next timer tick will show; it runs from 0 up to lstMovies.size and is reset
     * to 0 when it reaches that size.
     */
    private var currentPage: Int = 0
    /**
     * Created by autoSlideBanner and cancelled in onDestroyView; it stays null until the view is
     * first set up.
     */
    private var swipeTimer: Timer? = null

    /**
     * Built once per fragment instance, so the banner adapter and the wrap-around check in
     * autoSlideBanner see the same list size.
     */
    private val lstMovies: List<MovieModel> = CinemasDataFactory.makeMovies()

    companion object {
        fun newInstance(): HomeModMoviesFragment {
            val fragment = HomeModMoviesFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_imax_movies, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = BannerViewPagerAdapter(requireActivity(), lstMovies, this)
        requireView().findViewById<TextView>(R.id.tv_contact_us).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_this_week_movie).setOnClickListener(this)
        val indicator = requireView().findViewById<CircleIndicator>(la.majorplatinumcineplex.android.R.id.indicator)
        indicator.setViewPager(requireView().findViewById(R.id.viewpager))
        autoSlideBanner()
        initHistoryMovies()
    }

    override fun onClick(view: View) {
        when (view.id) {
            la.majorplatinumcineplex.android.R.id.img_this_week_movie -> {
                val intent = Intent(activity, DetailMovieModActivity::class.java)
                // The extra value 1 here, against 0 in onClickedBuyNow, is the only difference
                // between the two ways of opening DetailMovieModActivity.
                intent.putExtra("MOD_DETAIL_STRING", 1)
                startActivity(intent)
            }
            la.majorplatinumcineplex.android.R.id.tv_contact_us -> Utils.startBrowser(requireActivity(), "http://www.google.com")
        }
    }

    private fun initHistoryMovies() {
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val adapter = HistoryMovieAvatarAdapter(CinemasDataFactory.makeHistoryMovies(), requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // Keeps up to 20 off-screen item views instead of rebinding them while scrolling.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(20)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).isDrawingCacheEnabled = true
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    // Moves the banner to the next page every 3 seconds, wrapping back to the first one
    private fun autoSlideBanner() {
        // Handler() binds to the looper of the calling thread, here the main thread from
        // onActivityCreated. The page change therefore runs on the thread that may touch the
        // ViewPager, and the Timer's own thread only posts to it.
        val handler = Handler()
        val update = Runnable {
            // With three movies, the ticks show pages 0, 1 and 2. Then currentPage reaches 3, is
            // reset, and page 0 shows again. The first tick re-selects page 0, which is already
            // visible.
            if (currentPage == lstMovies.size) currentPage = 0
            // The safe calls skip the page change if the view is gone when a posted update finally
            // runs.
            view?.findViewById<ViewPager>(R.id.viewpager)?.setCurrentItem(currentPage++, true)
        }
        swipeTimer = Timer()
        swipeTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, 3000, 3000)
    }

    override fun onDestroyView() {
        // Cancelling first stops further ticks. An update already posted to the handler can still
        // run, and the null-safe lookup in the runnable covers that case.
        swipeTimer?.cancel()
        super.onDestroyView()
    }

    override fun onClickedBuyNow(position: Int) {
        val intent = Intent(activity, DetailMovieModActivity::class.java)
        intent.putExtra("MOD_DETAIL_STRING", 0)
        startActivity(intent)
    }

    override fun onClickedModAvatar(movie: VotingMovieModel) {
    }

}
