package com.star.sdk.data.utils.devices

import android.content.Context
import android.os.Build
import com.star.sdk.data.utils.DeviceUtils
import java.util.UUID

object StarDeviceIdManager {
    /** A stable ID made from the device (Android ID and build fingerprint) and [seed]: the same input gives the same ID. */
    fun generateCustomId(context: Context, seed: String?): String =
        UUID.nameUUIDFromBytes("${DeviceUtils.getAndroidId(context)}|${Build.FINGERPRINT}|$seed".toByteArray()).toString()
}
