package com.dalnovex.majorcineplex.utils

import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.utils.extensions.toDate
import java.util.Date

object FormatUtils {

    fun toDate(text: String?, pattern: String): Date? = text.toDate(pattern)

    /** A server date-time ("yyyy-MM-dd HH:mm:ss") shown in the given pattern. */
    fun getDate(text: String?, pattern: String): String? = text.toDate("yyyy-MM-dd HH:mm:ss").stringWithFormat(pattern)
}
