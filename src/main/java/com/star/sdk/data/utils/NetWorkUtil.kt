package com.star.sdk.data.utils

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

object NetWorkUtil {
    /** Whether the network goes through a proxy. */
    fun isWifiProxy(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.defaultProxy != null

    /** The device's LAN IPv4 address; null when it has none but loopback. */
    fun getHostIp(): String? =
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
}
