package com.dalnovex.majorcineplex.model

class MovieModel {
    var name: String? = null
    var nameEng: String? = null
    var rating: String? = null
    var thumbnail: String? = null
    var language: String? = null
}
