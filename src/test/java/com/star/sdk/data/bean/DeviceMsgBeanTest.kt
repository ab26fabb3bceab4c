/*
 * Tests what DeviceMsgBean.initInfo reads from a Robolectric device, and that a null context
 * leaves a bean equal to a fresh one.
 */
package com.star.sdk.data.bean

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import com.star.sdk.data.utils.MConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorBuilder

@RunWith(RobolectricTestRunner::class)
class DeviceMsgBeanTest {

    @Test
    @Config(qualifiers = "fr-w360dp-h640dp-xxhdpi")
    fun initInfoFillsTheEventFromTheDevice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Android ID is set before initInfo runs, so the bean picks up this value.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "5c2e1a9f03b7d4e6")
        val before = DeviceMsgBean().initInfo(activity)
        // The sensor is added between two initInfo calls, so the two beans differ only in what the
        // sensor list changes.
        shadowOf(activity.getSystemService(SensorManager::class.java)).addSensor(
            SensorBuilder.newBuilder().setName("Gyroscope").setType(Sensor.TYPE_GYROSCOPE).build()
        )
        val bean = DeviceMsgBean().initInfo(activity)

        // xxhdpi is three times the base density, so 360dp by 640dp becomes 1080 by 1920 pixels.
        assertEquals("1080*1920", bean.st_device_display)
        assertEquals("5c2e1a9f03b7d4e6", bean.st_android_id)
        assertEquals("fr", bean.st_device_language)
        assertEquals("[]", before.st_device_sensor_list)
        assertEquals("[{\"name\":\"Gyroscope\",\"type\":4}]", bean.st_device_sensor_list)
        // The trace ID changes when the sensor set changes, and it repeats for an unchanged
        // device.
        assertNotEquals(before.st_trace_id, bean.st_trace_id)
        assertEquals(bean.st_trace_id, DeviceMsgBean().initInfo(activity).st_trace_id)
        assertTrue(MConstant.gson.toJson(bean).contains("\"eventType\":\"st_app_device_msg\""))
    }

    @Test
    fun initInfoWithoutContextKeepsTheDefaults() {
        val bean = DeviceMsgBean().initInfo(null)
        assertEquals(DeviceMsgBean(), bean)
        assertNull(bean.st_package_name)
    }
}
