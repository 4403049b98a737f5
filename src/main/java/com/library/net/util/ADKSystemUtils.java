/*
 * Reads the app's own version code and name from PackageManager, and copies text to the system
 * clipboard.
 */
package com.library.net.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class ADKSystemUtils {

    public static int getVersionCode(Context context) {
        try {
            // The lookup asks for the app's own package, so NameNotFoundException is not expected;
            // 0 is returned if it happens.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // PackageInfo.versionName can itself be null when the manifest declares no version
            // name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void copyString(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "text" label is the clip's description. The new clip replaces the current primary
        // clip.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
