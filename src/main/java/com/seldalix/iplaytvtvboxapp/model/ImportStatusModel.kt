package com.seldalix.iplaytvtvboxapp.model

/** When a user's content was last imported: date "dd/MM/yyyy", time "HH:mm:ss". */
data class ImportStatusModel(val date: String, val time: String)
