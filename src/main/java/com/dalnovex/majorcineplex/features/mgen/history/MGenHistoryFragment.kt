/*
 * Shows the member's transaction history as a list, either point history or M Cash history, chosen
 * by a flag passed to newInstance. On view creation the flag is read from the arguments first,
 * because initView uses it to pick the title and initData uses it to pick the service call. Each
 * successful load replaces the backing list and installs a new adapter. A null or empty result
 * clears the list but leaves the current adapter unchanged.
 */
package com.dalnovex.majorcineplex.features.mgen.history

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.MGenHistoryAdapter
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.response.MGenHistoryModel
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService

class MGenHistoryFragment : BaseFragment() {

    private lateinit var rvHistoryList: RecyclerView
    private var mgenAdapter: MGenHistoryAdapter? = null
    /**
     * Read from the fragment's arguments, which newInstance writes, so it survives recreation.
     */
    private var mShowMPointMode = false // Shows point history if true, M Cash history otherwise

    companion object {
        fun newInstance(showMPointMode: Boolean): MGenHistoryFragment {
            val fragment = MGenHistoryFragment()
            // This key must match the one read in onViewCreated; if it does not, the mode defaults
            // to M Cash.
            fragment.arguments = Bundle().apply { putBoolean("SHOW_M_POINT_MODE_BUNDLE_KEY", showMPointMode) }
            return fragment
        }
    }
    private val items: ArrayList<MGenHistoryModel> = ArrayList()
    /**
     * Created on first access, which happens in initData after the view exists.
     */
    private val memberService by lazy{ ServiceFactory.makeService(MembersService::class.java, activity) }

    override fun layoutId() = R.layout.fragment_mgen_history

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mShowMPointMode = arguments?.getBoolean("SHOW_M_POINT_MODE_BUNDLE_KEY") ?: false
        initView()
        initData()
    }

    private fun initView() {

        // Init reference view
        rvHistoryList = view!!.findViewById(R.id.rv_history_list)

        // Init RecyclerView
        rvHistoryList.layoutManager = LinearLayoutManager(context)
        rvHistoryList.setHasFixedSize(true)

        // Title
        val title = getString(if (mShowMPointMode) R.string.my_profile_m_gem_point_history_title else R.string.my_profile_m_cash_transaction_history_title)
        setTitle(title)
    }

    private fun initData() {

        // Request either PointList or MCashList accordingly
        if (mShowMPointMode) {
            // mActivity!! throws if the fragment is detached when data loads.
            val observable = memberService?.getHistoryPointList(mActivity!!.mUserManager.mMemberId)
            // Only a success callback is supplied; the response's result list goes straight to
            // updateAdapter.
            RestHelper.makeRequest(activity, observable, true, { result ->
                updateAdapter(result.result)
            })
        } else {
            val observable = memberService?.getMCashHistoryList(mActivity!!.mUserManager.mMemberId)
            RestHelper.makeRequest(activity, observable, true, { result ->
                updateAdapter(result.result)
            })
        }

    }

    private fun updateAdapter(itemsList: ArrayList<MGenHistoryModel>?) {
        items.clear()
        // Because of the clear above, a null or empty response leaves items empty; no adapter is
        // rebuilt then, so any earlier adapter still holds the same, now empty, list.
        if (itemsList.isNullOrEmpty()) return
        items.addAll(itemsList)
        // A fresh adapter is built on each load instead of notifying the old one, and it shares
        // the items list.
        mgenAdapter = MGenHistoryAdapter(items, mShowMPointMode)
        rvHistoryList.adapter = mgenAdapter
    }

    override fun onResume() {
        super.onResume()
        // Each mode logs its own screen name.
        if (mShowMPointMode) {
            MajorApplication.trackScreenView(getActivity() as AppCompatActivity, "mgen_point_history")
        } else {
            MajorApplication.trackScreenView(getActivity() as AppCompatActivity, "mcash_history")
        }
    }

}
