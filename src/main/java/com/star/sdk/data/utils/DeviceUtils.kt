/*
 * Reads device details directly from Android on each call and keeps nothing.
 */
package com.star.sdk.data.utils

import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface

object DeviceUtils {
    /** The Wi-Fi interface's hardware address, as aa:bb:cc:dd:ee:ff; null without one. */
    fun getMac(): String? =
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) }

    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Takes the first of the user's locales, so a French locale gives "fr".
     */
    fun getDeviceLanguage(context: Context): String = context.resources.configuration.locales[0].language
}
