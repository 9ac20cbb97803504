/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
