/*
 * Reads the width from the system resources' display metrics, so no Context is needed.
 */
package com.fentaria.appyjjc.util;

import android.content.res.Resources;

public class ScreenUtils {
    /** Screen width in px. */
    public static int getAppScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
