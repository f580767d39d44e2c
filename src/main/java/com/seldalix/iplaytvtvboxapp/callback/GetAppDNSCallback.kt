package com.seldalix.iplaytvtvboxapp.callback

/** The panel's answer: the servers the app may use and its signature. */
class GetAppDNSCallback {
    var dns: List<String>? = null
    var sc: String? = null
}
