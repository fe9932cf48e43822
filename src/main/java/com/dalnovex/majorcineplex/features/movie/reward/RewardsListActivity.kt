/*
 * Lets a member pick one of their rewards and returns it to the calling screen. onCreate sets up
 * the action bar and countdown, binds the views and attaches the adapter before requesting the
 * member's reward list. The response refills the shared itemsList and refreshes the adapter.
 * Tapping an item records it in selectedItem and reveals the bottom selection area. Confirming
 * sends the item back as JSON with RESULT_OK, while an expired countdown closes the screen without
 * setting a result.
 */
package com.dalnovex.majorcineplex.features.movie.reward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.RewardsListAdapter
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.listener.RewardItemClickedListener
import com.dalnovex.majorcineplex.model.RewardItem
import com.dalnovex.majorcineplex.model.response.MyRewardModel
import com.dalnovex.majorcineplex.model.response.RewardModel
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.utils.Utils

class RewardsListActivity : BaseActivity(), RewardItemClickedListener {

    companion object {
        /**
         * Key of the JSON reward string in the result intent, so callers must read the result with
         * this same constant.
         */
        const val REWARD_ITEM_RESULT_BUNDLE_KEY =
            "RewardsListActivity:REWARD_ITEM_RESULT_BUNDLE_KEY"
    }

    private lateinit var acbtnBottomAreaConfirm: Button
    private lateinit var llBottomSelectionArea: LinearLayout
    private lateinit var actvBottomSelectedText: TextView
    private lateinit var llBottomAreaEditTextContainer: LinearLayout
    private lateinit var rclvRewardsList: RecyclerView

    /**
     * Null until the first onItemClick. Each later tap overwrites it, so confirm returns the most
     * recent pick.
     */
    private var selectedItem: RewardModel ? = null

    private val itemsList = ArrayList<RewardModel>()
    /**
     * Holds a reference to itemsList, so loadRewards can change that list in place and only needs
     * notifyDataSetChanged afterwards. The activity itself is passed as the click listener.
     */
    private var rewardAdapter = RewardsListAdapter(RewardsListAdapter.MODE_SELECT, itemsList, this)

    override fun layoutId(): Int {
        return R.layout.activity_rewards_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBar()
        initViews()
        setupRewardsList()
        loadRewards()
    }

    private fun initViews() {
        rclvRewardsList = findViewById(R.id.rclv_rewards_list)

        // The bottom area views are resolved through the app package's R class
        llBottomSelectionArea = findViewById(la.majorplatinumcineplex.android.R.id.ll_bottom_selection_area)
        actvBottomSelectedText = findViewById(la.majorplatinumcineplex.android.R.id.actv_bottom_selected_text)
        llBottomAreaEditTextContainer = findViewById(la.majorplatinumcineplex.android.R.id.ll_bottom_area_edit_text_container)
        acbtnBottomAreaConfirm = findViewById(la.majorplatinumcineplex.android.R.id.acbtn_bottom_area_confirm)

        // Both bottom panels start hidden. The selection area appears only once an item is tapped,
        // and the edit text container stays unused on this screen.
        llBottomAreaEditTextContainer.visibility = View.GONE
        llBottomSelectionArea.visibility = View.GONE
        acbtnBottomAreaConfirm.isEnabled = true
        acbtnBottomAreaConfirm.setOnClickListener {
            val resultIntent = Intent()
            val gson = Gson()

            // The reward is serialised with Gson using RewardItem as the declared type and passed
            // back as a string extra.
            resultIntent.putExtra(
                REWARD_ITEM_RESULT_BUNDLE_KEY,
                gson.toJson(selectedItem!!, RewardItem::class.java)
            )
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }
    }

    private fun updateActionBar() {
        this.let {
            val title = getString(R.string.rewards_list_page_title)
            updateActionBarTitle(title)
            findViewById<AppCompatImageView>(R.id.img_action_bar_right).setImageDrawable(
                Utils.getDrawable(
                    this,
                    R.drawable.ic_close
                )
            )
            findViewById<AppCompatImageView>(R.id.img_action_bar_right).setOnClickListener {
                onBackPressed()
            }
            this.showActionBarLeft(false, false)
            this.showActionBarRight(true)
        }
        handleCountDown()
    }

    private fun setupRewardsList() {
        rclvRewardsList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rclvRewardsList.adapter = rewardAdapter
    }

    private fun loadRewards() {
        val observable = ServiceFactory.makeService(MembersService::class.java, this).getMyRewardList(mUserManager.mMemberId)
        RestHelper.makeRequest(this, observable, true, { result: MyRewardModel ->
            itemsList.clear()
            result.result?.let { itemsList.addAll(it) }
            rewardAdapter.notifyDataSetChanged()
        })
    }

    /**
     * When the base class's countdown runs out, the screen finishes without calling setResult, so
     * the caller receives RESULT_CANCELED.
     */
    override fun finishLeftTimerCountDown() {
        super.finishLeftTimerCountDown()
        finish()
    }

    override fun onItemClick(rewardItem: RewardModel) {
        selectedItem = rewardItem
        // The chosen reward's name is shown in the bottom area so the member can see what confirm
        // will return.
        actvBottomSelectedText.text = rewardItem.name
        llBottomSelectionArea.visibility = View.VISIBLE
    }
    override fun onResume() {
        super.onResume()
        // Reported on every resume, so returning to this screen counts as another view.
        MajorApplication.trackScreenView(this, "select_my_reward")
    }
}
