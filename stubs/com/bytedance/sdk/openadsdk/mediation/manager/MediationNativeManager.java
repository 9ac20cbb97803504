/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Feed ads here are all express (rendered by the SDK). */
public class MediationNativeManager extends MediationBaseManager {
    public MediationNativeManager(String slotId) {
        super(slotId);
    }

    /**
     * Fixed; the real one varies per ad.
     */
    public boolean isExpress() {
        return true;
    }
}
