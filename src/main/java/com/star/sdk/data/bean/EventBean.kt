package com.star.sdk.data.bean

import android.content.Context

/** The base of every analytics event: its type and what every event carries about the app. */
open class EventBean(val eventType: String) {
    var st_package_name: String? = null
    var st_app_version: String? = null
    var st_event_time: Long = 0

    fun init(context: Context) {
        st_package_name = context.packageName
        st_app_version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        st_event_time = System.currentTimeMillis()
    }
}
