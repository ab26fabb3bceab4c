package com.star.sdk.data.utils

import com.google.gson.Gson

object MConstant {
    /** The advertising ID once a caller has it; nothing here fetches it. */
    var ADID: String? = null
    val gson = Gson()
}
