// Stand-in for the ad SDK's location value (only named as a return type by the app).
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
