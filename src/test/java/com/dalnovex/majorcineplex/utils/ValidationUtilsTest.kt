/*
 * Checks that each validator returns the string resource of the failed rule, or -1 when the input
 * passes.
 */
package com.dalnovex.majorcineplex.utils

import com.dalnovex.majorcineplex.R
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidationUtilsTest {

    @Test
    fun passwordRules() {
        // Empty input reports required rather than too short.
        assertEquals(R.string.password_required, ValidationUtils.validatePassword("", ""))
        // Five characters are too short, while the six-character passwords below get past this
        // rule.
        assertEquals(R.string.password_too_short, ValidationUtils.validatePassword("abc12", "abc12"))
        assertEquals(R.string.password_not_match, ValidationUtils.validatePassword("abc123", "abc124"))
        assertEquals(-1, ValidationUtils.validatePassword("abc123", "abc123"))
    }

    @Test
    fun phoneRules() {
        assertEquals(R.string.mobile_number_required, ValidationUtils.isValidPhoneNumber(""))
        assertEquals(R.string.invalid_mobile_number, ValidationUtils.isValidPhoneNumber("08123a567"))
        // Eleven digits and seven digits both fail, while ten digits pass.
        assertEquals(R.string.invalid_mobile_number, ValidationUtils.isValidPhoneNumber("08123456789"))
        assertEquals(R.string.invalid_mobile_number, ValidationUtils.isValidPhoneNumber("0812345"))
        assertEquals(-1, ValidationUtils.isValidPhoneNumber("0812345678"))
    }
}
