/*
 * One Realm row per stored ticket; Realm needs an open class with var fields and default values to
 * build its proxies.
 */
package com.dalnovex.majorcineplex.features.newmyticket.database

import io.realm.RealmObject
import java.util.Date

/** A ticket kept on the device for the "my tickets" list. */
open class MyNewTicketDatabase : RealmObject() {
    var name: String = ""
    var language: String? = null
    var rating: String = ""
    var cinemaName: String = ""
    var thumbnails: String = ""
    var seatSelected: String = ""
    var movieDate: String? = null
    var movieTime: String? = null
    var price: String = ""
    var screenName: String = ""
    var transNumber: String? = null
    var isPayment: Boolean = false
    /**
     * Defaults to the time the object is created, not when it is saved.
     */
    var createdDate: Date = Date()
}
