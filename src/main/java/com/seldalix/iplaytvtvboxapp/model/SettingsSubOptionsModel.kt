package com.seldalix.iplaytvtvboxapp.model

data class SettingsSubOptionsModel(val title: String, val icon: Int, val tag: String, var value: String)
