// Stand-in for the ad SDK's express (banner) ad; the stand-in loads none.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
    void destroy();
}
