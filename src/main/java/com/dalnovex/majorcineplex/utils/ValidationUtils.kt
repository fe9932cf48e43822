package com.dalnovex.majorcineplex.utils

import com.dalnovex.majorcineplex.R

/**
 * Each check returns -1 when the value passes, else the string id of the error.
 */
object ValidationUtils {
    private const val PASSWORD_MIN_LENGTH = 6

    fun validatePassword(password: String, confirm: String): Int = when {
        password.isEmpty() -> R.string.password_required
        password.length < PASSWORD_MIN_LENGTH -> R.string.password_too_short
        password != confirm -> R.string.password_not_match
        else -> -1
    }

    fun isValidPhoneNumber(phone: String): Int = when {
        phone.isEmpty() -> R.string.mobile_number_required
        !phone.all { it.isDigit() } || phone.length !in 9..10 -> R.string.invalid_mobile_number
        else -> -1
    }
}
