/*
 * Parses and formats dates with SimpleDateFormat in the US locale. Null input and unparseable text
 * give null instead of exceptions.
 */
package com.dalnovex.majorcineplex.utils.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String?.toDate(pattern: String): Date? =
    try {
        this?.let { SimpleDateFormat(pattern, Locale.US).parse(it) }
    } catch (e: ParseException) {
        null
    }

/**
 * Without a pattern, dates show as, for example, "05 Mar 2021".
 */
fun Date?.stringWithFormat(pattern: String = "dd MMM yyyy"): String? =
    this?.let { SimpleDateFormat(pattern, Locale.US).format(it) }
