// Stand-in for the Facebook SDK's access token; nobody can sign in with Facebook here, so there
// is never a current token.
package com.facebook

class AccessToken private constructor() {
    companion object {
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = null
    }
}
