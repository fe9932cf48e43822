/*
 * Lists voting entries from CinemasDataFactory in a vertical RecyclerView and gets avatar taps
 * through the MovieListener callbacks it passes to VotingModAdapter. A tapped VotingMovieModel is
 * turned into JSON and handed to ModMovieWithoutLoginFragment, which parses it back. The buy-now
 * callback does nothing here.
 */
package com.dalnovex.majorcineplex.features.movie

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dalnovex.majorcineplex.adapter.VotingModAdapter
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.VotingMovieModel
import com.dalnovex.majorcineplex.utils.CinemasDataFactory

import la.majorplatinumcineplex.android.R

class ModMovieListFragment : BaseFragment(), MovieListener.OnClickMovieItem {

    /**
     * Assigned only in initMods. Because it is lateinit, reading it before onActivityCreated has
     * run would throw.
     */
    private lateinit var recyclerView: RecyclerView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initMods()
    }

    override fun layoutId(): Int {
        return com.dalnovex.majorcineplex.R.layout.fragment_mod_movie_list
    }

    private fun initMods() {
        this.recyclerView = requireView().findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        val adapter = VotingModAdapter(CinemasDataFactory.makeVotingMods(), requireActivity(), this)
        recyclerView.layoutManager = layoutManager
        recyclerView.setItemViewCacheSize(20)
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.adapter = adapter
        recyclerView.stopScroll()
    }

    override fun onClickedBuyNow(position: Int) {

    }

    override fun onClickedModAvatar(movie: VotingMovieModel) {
        // A Bundle holds strings rather than this model, so the movie travels as JSON under the
        // key that newInstance stores.
        val movieJson = Gson().toJson(movie)
        gotoNextFragment(ModMovieWithoutLoginFragment.newInstance(movieJson), true)
    }

}
