// Stand-in for the short-drama SDK's configuration.
package com.bytedance.sdk.djx;

/**
 * Settings are only stored; the stub DJXSdk.start just checks that init received a config.
 */
public class DJXSdkConfig {

    /** A/B test router: the app answers through the callback. */
    public interface IDJXRouter {
        void onRoute(IDJXCallback callback);
    }

    public interface IDJXCallback {
        void onSuccess(boolean result, Object data);
    }

    boolean debug;
    boolean newUser;
    IDJXPrivacyController privacyController;
    IDJXRouter router;

    public void setPrivacyController(IDJXPrivacyController controller) {
        privacyController = controller;
    }

    public void setRouter(IDJXRouter router) {
        this.router = router;
    }

    public static class Builder {
        private final DJXSdkConfig config = new DJXSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder newUser(boolean newUser) {
            config.newUser = newUser;
            return this;
        }

        public DJXSdkConfig build() {
            return config;
        }
    }
}
