/*
 * Context shortcuts to the app-wide default SharedPreferences; AppConfig reads recordLog through
 * getPrefBoolean.
 */
package com.fentaria.appyjjc.read

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

fun Context.getDefaultSharedPreferences(): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(this)

/**
 * A missing key gives defValue, which is false unless given.
 */
fun Context.getPrefBoolean(key: String, defValue: Boolean = false): Boolean =
    getDefaultSharedPreferences().getBoolean(key, defValue)
