/*
 * A cinema brand's id and name, stored as an open Realm object.
 */
package com.dalnovex.majorcineplex.model

import io.realm.RealmObject

open class CinemaBrandModel : RealmObject() {
    var id: String? = null
    var name: String? = null
}
