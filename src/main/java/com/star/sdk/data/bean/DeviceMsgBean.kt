/*
 * Builds a device-information event of type st_app_device_msg. Constructor defaults read Build and
 * MConstant values when the bean is created. initInfo then fills the fields that need a Context,
 * so most nullable fields stay null until it runs.
 */
package com.star.sdk.data.bean

import android.content.Context
import android.os.Build

import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.NetWorkUtil
import com.star.sdk.data.utils.ScreenUtils
import com.star.sdk.data.utils.SystemUtils
import com.star.sdk.data.utils.devices.StarDeviceIdManager

data class DeviceMsgBean(/*设备ID*/
    var st_trace_id: String? = null,
    val st_adid: String? = MConstant.ADID,
    var st_mac_address: String? = null,
    var st_cpu_name: String? = null,/*Cpu型号*/
    var st_android_id: String? = null,
    val st_board: String = Build.BOARD,
    var st_proxy: Boolean? = null,/*Wifi代理*/
    var st_cpu_abi: String? = Build.SUPPORTED_ABIS.joinToString(","),/*[arm64-v8a, arm-v7, arm-v5]设备支持的ABI列表，顺序从高到底。*/
    var st_device_display: String? = null,/*设备分辨率*/
    val st_device_manufacturer: String = Build.MANUFACTURER,/*设备厂商*/
    var st_device_language: String? = null,/*设备语言*/
    val st_compile_time: Long = Build.TIME,/*编译时间*/
    val st_compile_uuid: String? = Build.FINGERPRINT,/*编译UUID,指纹信息*/
    var st_device_sensor_list: String? = null,/* 设备传感器列表 */
    var st_lan_ip: String? = null,
    var st_imei: String? = null,
    var st_open_id: String? = null,
    var st_open_id_type: String? = null,
    var st_email: String? = null
) : EventBean(eventType = "st_app_device_msg") {
    fun initInfo(context: Context?): DeviceMsgBean {
        // With a null context nothing is filled and only the constructor defaults remain.
        if (context == null) {
            return this
        }
        // The inherited EventBean init runs before any device field is set.
        init(context)
        /*wifi代理*/
        st_proxy = NetWorkUtil.isWifiProxy(context)
        /*Mac*/
        st_mac_address = DeviceUtils.getMac()
        /*LanIp*/
        st_lan_ip = NetWorkUtil.getHostIp()
        st_android_id = DeviceUtils.getAndroidId(context)
        st_device_language = DeviceUtils.getDeviceLanguage(context)
        // The sensor list is stored as a JSON string using the shared Gson instance.
        st_device_sensor_list = MConstant.gson.toJson(SystemUtils.getSensorList(context))
        // Formatted as width*height, for example 1080*2400.
        st_device_display =
            "${ScreenUtils.getScreenWidth(context)}*${ScreenUtils.getScreenHeight(context)}"
        // Runs after the sensor list is set because that JSON is passed in; moving it earlier
        // would pass null.
        st_trace_id = StarDeviceIdManager.generateCustomId(context, st_device_sensor_list)
        val cpuName = SystemUtils.getCpuName()
        // A null or empty CPU name leaves st_cpu_name unchanged.
        if (!cpuName.isNullOrEmpty()) {
            st_cpu_name = cpuName
        }
        // Returns the same instance, so the call can be chained.
        return this
    }
}
