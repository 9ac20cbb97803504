/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

/** What was shown: the stand-in's network, no bid price, and the ad's slot id. */
public class MediationAdEcpmInfo {
    public static final String SDK_NAME = "stub";
    private final String slotId;

    MediationAdEcpmInfo(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Fixed here; the real one gives the shown ad's price.
     */
    public String getEcpm() {
        return "0";
    }

    public String getSdkName() {
        return SDK_NAME;
    }

    public String getSlotId() {
        return slotId;
    }
}
