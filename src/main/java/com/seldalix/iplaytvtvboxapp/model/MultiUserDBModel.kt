package com.seldalix.iplaytvtvboxapp.model

data class MultiUserDBModel(
    var name: String? = null,
    var username: String? = null,
    var password: String? = null,
    var magportal: String? = null,
    var loggedInUsing: String? = null,
    var magportal2: String? = null
)
