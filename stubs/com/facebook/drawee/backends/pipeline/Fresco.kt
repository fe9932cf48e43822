// Stand-in for Fresco's image pipeline; the app never uses the pipeline beyond this call, so
// initialising only records that it happened.
package com.facebook.drawee.backends.pipeline

import android.content.Context

object Fresco {
    @Volatile
    private var applicationContext: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        applicationContext = context.applicationContext
    }

    @JvmStatic
    fun hasBeenInitialized(): Boolean = applicationContext != null
}
