/*
 * Tells the ad SDK through TTCustomController which device data it may collect. App passes an
 * instance to TTAdConfig in initTT. Every permission override returns false except Android ID, and
 * every supplied value is null except the Android ID.
 */
package com.fentaria.appyjjc.app

import android.provider.Settings
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTLocation

class AppTtController(private val app: App) : TTCustomController() {
    /**
     * 是否允许sdk主动使用地理位置
     */
    override fun isCanUseLocation(): Boolean = false

    /**
     * 当isCanUseLocation=false时，可传入地理位置信息，穿山甲sdk使用您传入的地理位置信息
     */
    override fun getTTLocation(): TTLocation? {
        return null
    }


    /**
     * 是否允许sdk使用设备ID
     */
    override fun isCanUsePhoneState(): Boolean = false


    /**
     * 当isCanUsePhoneState=false时，可传入设备ID,穿山甲sdk使用您传入的 imei 信息
     */
    override fun getDevImei(): String? {
        return null
    }

    /**
     * 是否允许sdk使用WIFI状态
     */
    override fun isCanUseWifiState(): Boolean = false

    /**
     * 是否允许sdk使用写外部存储
     */
    override fun isCanUseWriteExternal(): Boolean = false


    /**
     * 开发者可以提供oaid
     */
    override fun getDevOaid(): String? {
        return null

    }

    /**
     * 是否允许SDK获取应用安装列表
     */
    override fun alist(): Boolean = false

    /**
     * Android ID is the only identifier the SDK is allowed to use.
     */
    override fun isCanUseAndroidId(): Boolean {
        return true
    }


    /**
     * 提供给穿山甲sdk的android_id
     */
    override fun getAndroidId(): String? {
        // Read from the system secure settings through the application's content resolver on each
        // call.
        return Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * 媒体可以传入mac地址，对于设备的标识，穿山甲sdk使用您传入的 mac 信息
     */
    override fun getMacAddress(): String? {
        return null
    }


    /**
     * 是否允许SDK主动使用麦克风
     */
    override fun isCanUsePermissionRecordAudio(): Boolean {
        return false
    }


}
