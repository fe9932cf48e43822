package com.dalnovex.majorcineplex.model

import io.realm.RealmObject

open class CinemaModel : RealmObject() {
    var id: String? = null
    var operatorCode: String? = null
    var name: String? = null
    var address: String? = null
    var brandId: String? = null
    var zone: String? = null
    /** Movie id -> the dates (yyyy-MM-dd) this cinema shows it. */
    var showDates: Map<String, List<String>>? = null
}
