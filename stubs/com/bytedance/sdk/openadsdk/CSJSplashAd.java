/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** A splash ad: a placeholder view that reports its show, and closes when clicked (skip). */
public class CSJSplashAd {
    public static final int CLOSE_TYPE_SKIP = 1;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final Context context;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener = null;
    private View splashView = null;

    CSJSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.mediationManager = new MediationBaseManager(slot.getCodeId());
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = TTAdNative.placeholderView(context, "开屏广告 · 点击跳过");
            // A tap closes the ad here and onSplashAdClick is never called, while in the real ad a
            // tap on the creative calls onSplashAdClick.
            splashView.setOnClickListener(v -> listener.onSplashAdClose(this, CLOSE_TYPE_SKIP));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return splashView;
    }
}
