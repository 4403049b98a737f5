// Stand-in for the ad SDK's mediation manager of a loaded ad (the video ads here hand one out too).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
    private final boolean express;
    private Runnable onDestroy;

    /** onDestroy releases the ad's listeners; it runs once. */
    public MediationNativeManager(boolean express, Runnable onDestroy) {
        this.express = express;
        this.onDestroy = onDestroy;
    }

    public boolean isExpress() {
        return express;
    }

    public void destroy() {
        if (onDestroy != null) {
            onDestroy.run();
            onDestroy = null;
        }
    }
}
