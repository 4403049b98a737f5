// Stand-in for the short-drama SDK's privacy controller that the app subclasses (asks nothing here).
package com.bytedance.sdk.djx;

public abstract class IDJXPrivacyController {
}
