/*
 * A member's account data, with a helper that saves the profile to preferences.
 */
package com.dalnovex.majorcineplex.model

import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper

class MemberProfileModel {
    var memberId: String? = null
    var userName: String? = null
    var email: String? = null
    var phone: String? = null
    var memberType: String? = null
    var noOfUnread: Int? = null
    var bookingTicketModel: BookingTicketModel? = null
    var profileModel: ProfileModel? = null

    /**
     * The match ignores case, so "student" counts; a null memberType gives false.
     */
    fun isStudentType(): Boolean = memberType.equals("STUDENT", true)

    /**
     * Does nothing when MajorApplication has no instance.
     */
    fun saveToLocal() {
        MajorApplication.getInstance()?.let { SharedPreferenceHelper.getInstance(it).memberProfile = this }
    }
}
