package com.seldalix.iplaytvtvboxapp.model

/** A programme of the guide; start and stop in epoch milliseconds. */
data class ProgrammeModel(val channelId: String, val title: String, val start: Long, val stop: Long)
