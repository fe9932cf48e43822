/*
 * Callback raised when the search view is closed.
 */
package com.dalnovex.majorcineplex.listener

interface SearchListener {

    interface OnCloseSearching {
        fun onCloseSearching()
    }
}
