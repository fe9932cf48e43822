// Stand-in for the Facebook SDK's login manager; the Facebook sign-in service is not available
// here, so a sign-in attempt tells the user so and leaves nobody signed in.
package com.facebook.login

import android.app.Activity
import android.widget.Toast

class LoginManager private constructor() {
    @Suppress("UNUSED_PARAMETER")
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        Toast.makeText(activity, "Facebook sign-in is not available", Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
