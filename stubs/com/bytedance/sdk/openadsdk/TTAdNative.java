/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an outside ad service that is not rebuilt
 * here: just enough of it for com.telmenia.msdk.AdBridge to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Loads answer on the main thread a moment later, as a network answer would: an empty code id
 * gets the error call, any other one ad for that slot.
 */
public class TTAdNative {
    public static final int ERROR_NO_CODE_ID = 40006;
    public static final String MSG_NO_CODE_ID = "code id is empty";
    /** How long a load takes to answer. */
    public static final long LOAD_MILLIS = 500;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, () -> listener.onError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID), () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, () -> listener.onError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID), () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /**
     * Always one ad here, while the real SDK can return up to the slot's ad count.
     */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, () -> listener.onError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID),
                () -> listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context, slot))));
    }

    /**
     * The timeout is ignored here, while the real SDK gives up on a splash load that runs past it.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        answer(slot, () -> listener.onSplashLoadFail(new CSJAdError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID)), () -> {
            CSJSplashAd ad = new CSJSplashAd(context, slot);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    /**
     * Any non-empty code id gets an ad here, while a real load goes over the network and can fail
     * for other reasons.
     */
    private void answer(AdSlot slot, Runnable onError, Runnable onAd) {
        mainHandler.postDelayed(TextUtils.isEmpty(slot.getCodeId()) ? onError : onAd, LOAD_MILLIS);
    }

    /** The plain view that stands for an ad's creative. */
    static TextView placeholderView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF455A64);
        view.setPadding(24, 24, 24, 24);
        return view;
    }
}
