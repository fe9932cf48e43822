/*
 * The member's profile extras; TabSettingFragment replaces this object to set avatarUrl.
 */
package com.dalnovex.majorcineplex.model

class ProfileModel {
    var avatarUrl: String? = null
}
