/*
 * Writes debug lines to the Android log under the tag ElvaTor.
 */
package com.elvator.gamecenter.utils

import android.util.Log

object Logger {
    fun d(msg: String) {
        Log.d("ElvaTor", msg)
    }
}
