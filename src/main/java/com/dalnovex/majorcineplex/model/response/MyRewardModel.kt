/*
 * Reward list answer; result is null when the server omits it.
 */
package com.dalnovex.majorcineplex.model.response

/** The member's rewards. */
class MyRewardModel : BaseResponse() {
    var result: ArrayList<RewardModel>? = null
}
