package com.seldalix.iplaytvtvboxapp.model

import com.google.gson.annotations.SerializedName

/** A live or movie category, as the server lists it and as it is stored. */
class LiveStreamCategoryIdDBModel {
    @SerializedName("category_id")
    private var liveStreamCategoryID: String? = null
    @SerializedName("category_name")
    private var liveStreamCategoryName: String? = null
    private var liveStreamCounter = 0

    fun getLiveStreamCategoryID(): String? = liveStreamCategoryID
    fun setLiveStreamCategoryID(id: String?) {
        liveStreamCategoryID = id
    }

    fun getLiveStreamCategoryName(): String? = liveStreamCategoryName
    fun setLiveStreamCategoryName(name: String?) {
        liveStreamCategoryName = name
    }

    fun getLiveStreamCounter(): Int = liveStreamCounter
    fun setLiveStreamCounter(counter: Int) {
        liveStreamCounter = counter
    }
}
