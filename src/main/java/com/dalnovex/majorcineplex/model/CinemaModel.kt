package com.dalnovex.majorcineplex.model

import io.realm.RealmObject

open class CinemaModel : RealmObject() {
    var id: String? = null
    var operatorCode: String? = null
    var name: String? = null
    var address: String? = null
    var brandId: String? = null
}
