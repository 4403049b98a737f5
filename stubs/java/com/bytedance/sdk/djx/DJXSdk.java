// Stand-in for the short-drama SDK entry point: init, then start answers through its listener.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DJXSdk {

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String msg);
    }

    private static DJXSdkConfig sConfig;

    private DJXSdk() {
    }

    public static void init(Context context, String settingsFile, DJXSdkConfig config) {
        sConfig = config;
    }

    /** Answers success on the main thread once init has been called, otherwise failure. */
    public static void start(StartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sConfig != null) {
                listener.onStartComplete(true, "");
            } else {
                listener.onStartComplete(false, "未初始化");
            }
        });
    }
}
