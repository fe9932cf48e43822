package com.dalnovex.majorcineplex.model.response

class PasswordResetResponse : BaseResponse() {
    /** The start of the one-time code, shown before the digits the member types. */
    var prefix: String? = null
    /** Given once the code is verified; the new password is set under it. */
    var resetToken: String? = null
}
