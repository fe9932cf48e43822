/*
 * Callback for a tap on a schedule item's avatar, identified by position.
 */
package com.dalnovex.majorcineplex.listener

interface CinemaMovieScheduleListener {

    interface OnClickCinemaMovieScheduleItem {
        fun onClickedAvatar(position: Int)
    }
}
