package com.seldalix.iplaytvtvboxapp.callback

import com.google.gson.annotations.SerializedName

class LoginCallbackOneStreamAuthToken {
    @SerializedName("token")
    var authTokenOneStream: String? = null
}
