package com.dalnovex.majorcineplex.model

class ShowtimeModel {
    var sessionId: String? = null
}
