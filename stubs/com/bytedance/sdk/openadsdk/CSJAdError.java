/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
