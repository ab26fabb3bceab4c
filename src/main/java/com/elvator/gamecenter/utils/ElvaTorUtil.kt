package com.elvator.gamecenter.utils

import android.content.Context
import android.content.pm.PackageManager

object ElvaTorUtil {
    /** The value of the application's meta-data [key] in the game's manifest, as text; null when it is not there. */
    fun readMetaDataFromApplication(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
}
