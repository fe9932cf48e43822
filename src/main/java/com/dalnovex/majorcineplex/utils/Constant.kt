package com.dalnovex.majorcineplex.utils

import com.google.android.gms.maps.model.LatLng

object Constant {
    // The server the app calls; tests and runs point it at this machine.
    var serverUrl = "https://tickets.example/"

    var lang = "en"
    var logintToken: String? = null
    val DEFAULT_LAT_LNG = LatLng(17.9757, 102.6331)
}
