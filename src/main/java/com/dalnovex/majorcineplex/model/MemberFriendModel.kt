/*
 * A friend member's name, member id and avatar URL, all optional.
 */
package com.dalnovex.majorcineplex.model

class MemberFriendModel {
    var friendName: String? = null
    var friendMemberId: String? = null
    var friendAvatarUrl: String? = null
}
