// Stand-in for the Facebook SDK's app-events logger; no events are sent anywhere, activating
// only records that it happened.
package com.facebook.appevents

import android.app.Application

class AppEventsLogger private constructor() {
    companion object {
        @Volatile
        private var activatedApplication: Application? = null

        @JvmStatic
        fun activateApp(application: Application) {
            activatedApplication = application
        }

        @JvmStatic
        fun isActivated(): Boolean = activatedApplication != null
    }
}
