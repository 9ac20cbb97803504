/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    public static final int ERROR_NO_APP_ID = 4000;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config = null;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Starts when an app id was given. */
    public static void start(Callback callback) {
        if (config != null && !TextUtils.isEmpty(config.getAppId())) {
            callback.success();
        } else {
            callback.fail(ERROR_NO_APP_ID, "app id is empty");
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
