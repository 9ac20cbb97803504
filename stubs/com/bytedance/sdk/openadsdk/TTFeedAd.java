/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/** An express feed ad: render() hands its placeholder view to the render listener. */
public class TTFeedAd {
    private final Context context;
    private final MediationNativeManager mediationManager;
    private MediationExpressRenderListener renderListener = null;
    private View adView = null;

    TTFeedAd(Context context, AdSlot slot) {
        this.context = context;
        this.mediationManager = new MediationNativeManager(slot.getCodeId());
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void render() {
        View view = getAdView();
        renderListener.onRenderSuccess(view, view.getWidth(), view.getHeight(), true);
    }

    public View getAdView() {
        if (adView == null) {
            adView = TTAdNative.placeholderView(context, "信息流广告");
        }
        return adView;
    }

    /** Releases the ad; its view stays wherever the app put it. */
    public void destroy() {
        adView = null;
    }
}
