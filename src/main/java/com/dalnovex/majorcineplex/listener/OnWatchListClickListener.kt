/*
 * Callback for a tapped watch-list movie, with its position and an int movie type.
 */
package com.dalnovex.majorcineplex.listener

import com.dalnovex.majorcineplex.model.response.WatchListModel

interface OnWatchListClickListener {
    fun onClickedWatchListMovie(item: WatchListModel, position: Int, movieType: Int)
}
