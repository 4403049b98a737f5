/*
 * dip2px forwards to DPUtils.dp2px, exactly as UIUtils.dp2px does.
 */
package com.fentaria.appyjjc.util;

import android.content.Context;

import com.library.net.util.DPUtils;

public class ADKDisplayUtil {
    public static int dip2px(Context context, float dp) {
        return DPUtils.dp2px(context, dp);
    }
}
