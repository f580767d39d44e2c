/*
 * Forwards error messages to Android's Log.e under the given tag.
 */
package com.seldalix.iplaytvtvboxapp.utils

import android.util.Log

object SmartersLog {
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
