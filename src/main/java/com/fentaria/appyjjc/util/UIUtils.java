/*
 * Reads screen size from the given context's display metrics and forwards dp2px to DPUtils.dp2px,
 * as ADKDisplayUtil does.
 */
package com.fentaria.appyjjc.util;

import android.content.Context;

import com.library.net.util.DPUtils;

public class UIUtils {
    /**
     * The metrics follow the context passed in, so they reflect its current configuration.
     */
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return DPUtils.dp2px(context, dp);
    }
}
