package com.dalnovex.majorcineplex.features.seat

import android.os.Bundle
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment

/** The seating plan of the MOD showing the signed-in member voted for. */
class SeatingPlanFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_seating_plan

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.seating_title))
    }
}
