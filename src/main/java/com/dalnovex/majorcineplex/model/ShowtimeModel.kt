/*
 * A showtime's session ids, its date and time of day, and its languages.
 */
package com.dalnovex.majorcineplex.model

import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import com.dalnovex.majorcineplex.utils.extensions.toDate

class ShowtimeModel {
    var sessionId: String? = null
    var spotLightSessionId: String? = null
    /** The show's date, "yyyy-MM-dd". */
    var spotLightShowTime: String? = null
    /** The show's time of day, "HH:mm". */
    var mTime: String? = null
    var languages: String? = null

    /**
     * A missing time is read as "00:00", while a missing date leaves the joined string null before
     * toDate; the parsed value is then formatted with pattern.
     */
    fun getDateString(pattern: String): String? =
        spotLightShowTime?.let { "$it ${mTime ?: "00:00"}" }.toDate("yyyy-MM-dd HH:mm").stringWithFormat(pattern)
}
