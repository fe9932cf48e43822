/*
 * Callback for a tapped reward, passed as its RewardModel.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.response.RewardModel

interface RewardItemClickedListener {
    fun onItemClick(rewardItem: RewardModel)
}
