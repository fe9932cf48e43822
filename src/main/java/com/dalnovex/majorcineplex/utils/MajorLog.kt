/*
 * Sends debug logs through android.util.Log only when the adjustable level allows it; the level
 * starts at VERBOSE.
 */
package com.dalnovex.majorcineplex.utils

import android.util.Log

object MajorLog {
    private var logLevel = Log.VERBOSE

    fun setLogLevel(level: Int) {
        logLevel = level
    }

    fun d(tag: String, message: String) {
        if (logLevel <= Log.DEBUG) Log.d(tag, message)
    }
}
