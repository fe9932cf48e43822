/*
 * Builds spannable text in which only the unit after a value is coloured.
 */
package com.dalnovex.majorcineplex.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object StringUtils {

    /** "value unit", with the unit in the given colour. */
    fun addUnitIntoValue(context: Context, value: String?, unit: String, color: Int): CharSequence {
        // A null value becomes "", giving " unit". The span starts after the space: "120" with
        // "min" colours characters 4 to 6 only.
        val text = SpannableStringBuilder(value.orEmpty()).append(" ")
        val start = text.length
        text.append(unit)
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
