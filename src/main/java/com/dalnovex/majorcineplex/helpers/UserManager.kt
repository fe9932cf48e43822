/*
 * Keeps the signed-in member in memory and mirrors every change into SharedPreferenceHelper and
 * Constant.logintToken. login and logout write all three places together, so the token, the key
 * and the profile stay in step. Changes made to the profile object from outside reach preferences
 * only through MemberProfileModel.saveToLocal.
 */
package com.dalnovex.majorcineplex.helpers

import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper

/**
 * The signed-in member, kept in SharedPreferenceHelper so a sign-in outlives a restart.
 */
class UserManager(private val preference: SharedPreferenceHelper) {
    var mMemberProfile: MemberProfileModel? = preference.memberProfile
        private set

    /**
     * The signed-in state depends on the stored token alone, not on whether a profile is held.
     */
    val mIsLoggedIn: Boolean
        get() = !preference.loginToken.isNullOrEmpty()

    val mMemberId: String?
        get() = mMemberProfile?.memberId

    val mEmail: String?
        get() = mMemberProfile?.email

    val mAuthorizationKey: String?
        get() = preference.authorizationKey

    val mLoginToken: String?
        get() = preference.loginToken

    /**
     * Copies a token saved by an earlier run into Constant as soon as the manager is created.
     */
    init {
        Constant.logintToken = preference.loginToken
    }

    fun login(profile: MemberProfileModel, loginToken: String?, authorizationKey: String?) {
        mMemberProfile = profile
        preference.memberProfile = profile
        preference.loginToken = loginToken
        preference.authorizationKey = authorizationKey
        Constant.logintToken = loginToken
    }

    fun logout() {
        mMemberProfile = null
        preference.memberProfile = null
        preference.loginToken = null
        preference.authorizationKey = null
        Constant.logintToken = null
    }
}
