/*
 * Answer to both login and register: two session strings plus the member profile, each nullable.
 */
package com.dalnovex.majorcineplex.model.response

import com.dalnovex.majorcineplex.model.MemberProfileModel

class LoginResponse : BaseResponse() {
    var loginToken: String? = null
    var authorizationKey: String? = null
    var memberProfile: MemberProfileModel? = null
}
