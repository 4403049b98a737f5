/*
 * Debug logging through android.util.Log; logDeviceInfo writes maker, model and OS version under
 * the tag DeviceInfo.
 */
package com.fentaria.appyjjc.read

import android.os.Build
import android.util.Log

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun logDeviceInfo() {
        d("DeviceInfo", "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
    }
}
