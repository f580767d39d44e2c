package com.seldalix.iplaytvtvboxapp.callback

import com.google.gson.annotations.SerializedName

/** A OneStream server's answer about the user of a token. */
class LoginCallbackOneStream {
    @SerializedName("user_info")
    var userInfo: UserInfo? = null
    @SerializedName("server_info")
    var serverInfo: ServerInfo? = null

    class UserInfo {
        var auth: Any? = null
        var status: String? = null
        var username: String? = null
        @SerializedName("expire_at") var expireAt: String? = null
        @SerializedName("active_connections") var activeConnections: String? = null
        @SerializedName("created_at") var createdAt: String? = null
        @SerializedName("max_connections") var maxConnections: String? = null
    }

    class ServerInfo {
        @SerializedName("time_zone") var timeZone: String? = null
    }
}
