/*
 * A suggested member: user name, member id and avatar, all optional.
 */
package com.dalnovex.majorcineplex.model

class RecommendUser {
    var userName: String? = null
    var memberId: String? = null
    var userAvatar: String? = null
}
