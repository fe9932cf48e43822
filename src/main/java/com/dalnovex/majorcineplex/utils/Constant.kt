package com.dalnovex.majorcineplex.utils

import com.dalnovex.majorcineplex.model.response.CommingSoonModel
import com.google.android.gms.maps.model.LatLng

object Constant {
    // The server the app calls; tests and runs point it at this machine.
    var serverUrl = "https://tickets.example/"

    var lang = "en"
    var logintToken: String? = null
    var libraryNotMatch = false
    var cinemaID = ""
    var cinemaName = ""
    var compareTotal = 0
    var commingSoonModel: CommingSoonModel? = null
    val DEFAULT_LAT_LNG = LatLng(17.9757, 102.6331)
    val FACEBOOK_PERMISSIONS = listOf("public_profile", "email")
}
