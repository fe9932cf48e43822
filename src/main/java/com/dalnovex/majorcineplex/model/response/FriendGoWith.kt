/*
 * The fields stay null until initData fills all three at once, taking avatarUrl into iconUrl. It
 * returns the same object, so creating and filling chain in one expression.
 */
package com.dalnovex.majorcineplex.model.response

/** A friend shown as an avatar. */
class FriendGoWith {
    var userName: String? = null
    var memberId: String? = null
    var iconUrl: String? = null

    fun initData(userName: String?, memberId: String?, avatarUrl: String?): FriendGoWith {
        this.userName = userName
        this.memberId = memberId
        this.iconUrl = avatarUrl
        return this
    }
}
