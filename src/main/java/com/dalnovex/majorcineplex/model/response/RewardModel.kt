package com.dalnovex.majorcineplex.model.response

import com.dalnovex.majorcineplex.model.RewardItem

/** One of the member's rewards as the server lists it. */
class RewardModel : RewardItem()
