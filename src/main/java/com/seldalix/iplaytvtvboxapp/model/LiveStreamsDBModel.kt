package com.seldalix.iplaytvtvboxapp.model

import com.google.gson.annotations.SerializedName

/** A live channel or a movie, as the server lists it and as it is stored. */
data class LiveStreamsDBModel(
    @SerializedName("stream_id") var streamId: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("category_id") var categoryId: String? = null,
    @SerializedName("stream_icon") var streamIcon: String? = null,
    @SerializedName("epg_channel_id") var epgChannelId: String? = null
)
