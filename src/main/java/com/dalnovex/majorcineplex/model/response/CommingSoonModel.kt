package com.dalnovex.majorcineplex.model.response

import com.dalnovex.majorcineplex.model.RealMovieModel

/** The coming-soon list: movies under month headers, from the month start to the month end ("yyyy-MM"). */
class CommingSoonModel : BaseResponse() {
    var comingSoonDisplayModel: List<RealMovieModel>? = null
    var start: String? = null
    var end: String? = null
}
