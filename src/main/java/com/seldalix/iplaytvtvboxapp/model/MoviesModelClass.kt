package com.seldalix.iplaytvtvboxapp.model

/** One dashboard row: a movie category and its movies. */
class MoviesModelClass(
    var liveStreamCategoryID: String?,
    var liveStreamCategoryName: String?,
    var liveStreamCounter: Int?,
    var moviesList: ArrayList<LiveStreamsDBModel>,
    var currentIndexPosition: Int? = 0
)
