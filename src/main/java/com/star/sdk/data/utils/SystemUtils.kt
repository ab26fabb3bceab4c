package com.star.sdk.data.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import java.io.File

object SystemUtils {
    /** The device's sensors, each as its name, vendor and type. */
    fun getSensorList(context: Context): List<Map<String, Any?>> =
        (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getSensorList(Sensor.TYPE_ALL)
            .map { mapOf("name" to it.name, "vendor" to it.vendor, "type" to it.type) }

    /** The CPU's name from /proc/cpuinfo ("Hardware" on ARM, "model name" elsewhere); null where it names none. */
    fun getCpuName(): String? = try {
        File("/proc/cpuinfo").readLines().firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
            ?.substringAfter(':')?.trim()
    } catch (e: Exception) {
        null
    }
}
