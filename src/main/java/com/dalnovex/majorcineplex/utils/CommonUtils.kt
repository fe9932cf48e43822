/*
 * Rounds to four decimals, half up; for example, 2.71828 becomes 2.7183.
 */
package com.dalnovex.majorcineplex.utils

import java.math.BigDecimal
import java.math.RoundingMode

object CommonUtils {

    fun round(value: Double): Double = BigDecimal(value).setScale(4, RoundingMode.HALF_UP).toDouble()
}
