/*
 * Keeps recordLog as a field read once from the default preferences when the object is first used;
 * the change callback refreshes it once registered on those preferences.
 */
package com.fentaria.appyjjc.read

import android.content.SharedPreferences
import com.fentaria.appyjjc.app.App

/**
 * Settings read from the default preferences and kept current by listening to their changes.
 */
object AppConfig : SharedPreferences.OnSharedPreferenceChangeListener {
    var recordLog = App.instance.getPrefBoolean("recordLog")

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "recordLog") {
            recordLog = sharedPreferences?.getBoolean(key, false) ?: false
        }
    }
}
