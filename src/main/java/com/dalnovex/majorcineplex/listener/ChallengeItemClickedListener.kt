/*
 * Callback for a tapped challenge, together with its position in the list.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.ChallengeItem

interface ChallengeItemClickedListener {
    fun onItemClick(item: ChallengeItem, position: Int)
}
