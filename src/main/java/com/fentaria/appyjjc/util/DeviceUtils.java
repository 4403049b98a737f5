/*
 * Supplies device identifiers: getDeviceId prefers the system ANDROID_ID and otherwise falls back
 * to a random id persisted under device_id, while getMac reads the Wi-Fi interface's hardware
 * address.
 */
package com.fentaria.appyjjc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtils {
    /** ANDROID_ID; without one, a random id made once and kept in the default preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback lives in the default preferences, so clearing app data yields a new id.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // Produces 32 hex characters: the UUID's 36 characters less its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, but the value is already in memory for the next
            // call.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** wlan0's hardware address, or Android's placeholder 02:00:00:00:00:00 when hidden. */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0 with a non-null address counts; every other interface
            // is skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equals(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits joined by colons, so six bytes
                    // give 17 characters.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a null interface list, falls through to the placeholder.
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
