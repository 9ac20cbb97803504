/*
 * Connects a game host to the ad SDK with mediation: it reads slot ids and app ids, starts AppLog
 * and the ad SDK, and loads and shows splash, native feed, interstitial or full-screen video, and
 * rewarded video ads. All state is static, so the host calls onAppCreate first, then
 * onActivityCreate, which stores the Activity, builds the two ad containers and starts the SDK.
 * applyAdConfig can replace slot ids and sets the media source key that ends every log line. Ad
 * events leave by two routes: reportEvent sends JSON to the game through GameCallback, and
 * uploadLog posts a semicolon-separated line to logUrl on a background thread. Rewarded video
 * keeps an integer state that the load listener, the interaction listener and a 3-second timer
 * share to choose between waiting, showing and reloading.
 */
package com.telmenia.msdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ============================================================
 *  适配器类 — MSDK 框架与穿山甲(TTAdSdk)广告 SDK 的桥梁
 * ============================================================
 */
public class AdBridge {

    // ==================== 接入方配置区 ====================

    /** 穿山甲 MediaId(穿山甲开放平台注册渠道后得到的id) */
    private static String adAppId = "";
    /** 穿山甲 开屏 广告位id */
    private static String splashSlotId = "";
    /** 穿山甲 插屏 广告位id */
    private static String interstitialSlotId = "";
    /** 穿山甲 全屏视频 广告位id */
    private static String fullScreenVideoSlotId = "";
    /** 穿山甲 激励视频 广告位id */
    private static String rewardVideoSlotId = "";
    /** 穿山甲 信息流 广告位id */
    private static String nativeSlotId = "";

    // 公用信息配置
    /** 游戏 ID */
    private static String gameAppId = "";
    /** 广告投放场景 */
    private static int adScene = 1;
    /** 用户注册天数，首次注册为1，第二天就是2 */
    private static int registerDays = 1;

    // 用户信息
    /** 注册渠道号 */
    private static int channelId = 0;
    /** 用户id */
    public static int userId = 0;
    /** APP版本号（包含build号），如1.0.6.8 */
    public static String appVersion;
    /** log请求地址(必须配置，否则不会上报日志) */
    public static String logUrl;

    /** log平台id */
    public static int sdkId = 12;

    // ==================== Pangle(内部使用) ====================

    /** Activity */
    private static Activity activity;
    /** 用于附加广告View的容器 */
    private static FrameLayout rootLayout;
    /** 开屏广告容器 */
    private static FrameLayout splashContainer;
    /** 信息流广告容器 */
    private static FrameLayout nativeContainer;
    /** 屏幕宽 */
    private static int screenWidth;
    /** 屏幕高 */
    private static int screenHeight;

    /** SDK 初始化标记 */
    private static boolean sdkInitialized = false;

    //穿山甲信息流广告
    private static TTFeedAd feedAd;

    //穿山甲激励视频广告
    /** 激励视频广告实例 */
    private static TTRewardVideoAd rewardVideoAd;
    /** 广告加载请求次数 */
    private static int videoRequestCount = 0;
    /** 广告加载超时定时器 */
    private static Timer loadTimer;
    /** 激励视频广告状态: -1=失败 0=初始 1=加载中 2=缓存成功 3=已展示 9=已跳过 */
    private static int rewardVideoState = 0;
    /** 日志标签 */
    public static String logTag = "AdUtil";
    /** 标记视频广告是否已发放奖励 */
    private static boolean rewardGranted = false;
    /** 加载完成后自动显示 */
    private static boolean showVideoWhenReady = false;
    /** 视频广告位ID */
    private static int videoPositionId = 0;

    //穿山甲插屏广告
    /** 插屏广告展示标记 */
    private static boolean showInterstitialWhenReady = false;
    /** 插屏广告位ID */
    private static int interstitialPositionId = 0;
    /** 插屏广告类型 */
    private static int interstitialAdType = 0;
    /** 插屏视频全屏广告实例 */
    private static TTFullScreenVideoAd fullScreenVideoAd;

    //信息流广告展示状态: 0=未展示(或创建时关闭) 1=展示中
    private static int nativeStatus = 0;
    /** 信息流广告位ID */
    private static int nativePositionId = 0;

    /** 上报日志唯一值（每次递增） */
    private static int logSequence = 10000;

    /** 游戏类型(为game时SDK初始化成功后直接展示开屏广告) */
    private static String gameType = "";

    /** LOG网络请求回调 */
    private interface HttpCallback {
        /**
         * Called on the worker thread that postJson starts, not on the UI thread. It gets 200 with
         * the body once a response body was read, or 102 with "error" when anything in the request
         * threw.
         */
        void onHttpResult(int statusCode, String response);
    }

    // ==================== 生命周期方法（在对应入口类中调用） ====================

    /** 应用初始化：读取广告配置并初始化 AppLog */
    public static void onAppCreate(Application application, Map<String, Object> config) {
        // Each key read below must be present, because config.get returns null for an absent key
        // and toString then throws NullPointerException. Values may be numbers or strings, since
        // each one is turned into a string.
        Log.i(logTag, "onAppCreate");
        //游戏配置的广告内容
        adAppId = config.get("adAppId").toString();                 //穿山甲开放平台中注册的媒体ID
        rewardVideoSlotId = config.get("videoId").toString();       //视频广告位id
        splashSlotId = config.get("splashId").toString();           //开屏广告ID
        gameAppId = config.get("gameAppId").toString();             //游戏的appId
        interstitialSlotId = config.get("intersId").toString();     //插屏ID
        fullScreenVideoSlotId = config.get("fVideoId").toString(); //全屏视频广告ID
        nativeSlotId = config.get("nativeId").toString();           //信息流广告ID

        //统计数据所需
        channelId = Integer.parseInt(config.get("channel").toString());        //渠道号
        String applogId = config.get("applogId").toString();    //appLog中的id
        InitConfig initConfig = new InitConfig(applogId, config.get("channel").toString());
        initConfig.setUriConfig(0);
        AppLog.setEncryptAndCompress(true);
        initConfig.setAutoStart(true);
        // AppLog is initialised only here. setUserId and fetchOaid both call into AppLog, so they
        // belong after this method.
        AppLog.init(application, initConfig);
    }

    /** Activity 创建：保存引用、初始化 SDK */
    public static void onActivityCreate(Activity act, FrameLayout container,int registerTime, GameCallback callback) {
        Log.i(logTag, "onActCreate");
        // The activity is kept statically and used by every load, show and toast call. Calling
        // those before this method throws NullPointerException.
        activity = act;
        rootLayout = container;
        // This callback is the only receiver of reportEvent messages. Until it is set, sendToGame
        // just logs an error.
        gameCallback = callback;
        //屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        // 获取包含虚拟键的整体屏幕高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Real metrics include system bars. On a 1080x2340 panel with a navigation bar,
        // screenHeight is 2340, not the smaller app height. loadAndShowNative and the splash
        // request size both use these values.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int statusBarHeight = getStatusBarHeight();
        //开屏Container
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        splashContainer = new FrameLayout(activity);
        // The splash container fills rootLayout and is added before the native container, so the
        // native container draws above it.
        rootLayout.addView(splashContainer, layoutParams);

        //信息流Container
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);    //宽高随广告内容变化
        // Top gravity pins the native container to the top edge, and loadAndShowNative then moves
        // it down with setY.
        layParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;    //顶部居中
        nativeContainer = new FrameLayout(activity);
        //配置容器
        nativeContainer.setPadding(0, 0, 0, 0);
        nativeContainer.setBackgroundResource(R.drawable.drawableId);
        rootLayout.addView(nativeContainer, layParams);

        // SDK start comes last so that both containers exist before the start callback can call
        // loadAndShowSplash.
        initAdSdk(act.getApplication(),registerTime);
    }

    /** 设置游戏用户id */
    public static void setUserId(int id) {
        // AppLog gets the id as its decimal string, so 1234 becomes "1234". uploadLog reads userId
        // at send time, so logs sent before this call carry 0.
        userId = id;
        //log
        AppLog.setUserUniqueID(id+"");
    }
    /** 设置广告投放场景和渠道号 */
    public static void setSceneAndChannel(int scene,int channel) {
        // adScene and channelId are read by every later uploadLog call. initAdSdk reads channelId
        // only once, so a change after onActivityCreate does not reach the SDK user info.
        adScene = scene;
        channelId = channel;
    }
    /** 应用广告配置（平台类型、媒体源、游戏类型）
     * @param type 游戏类型(为game时SDK初始化成功后直接展示开屏广告)
     * @param config 游戏广告解析成功后的结果JSON*/
    public static void applyAdConfig(String type, String config) {
        // gameType is read only in the SDK start success callback. It therefore decides the
        // automatic splash only if set before that callback runs.
        gameType = type;
        int pt = 0;
        String ch = "";
        // A null or empty config leaves the platform at 0 and the channel empty, which gives the
        // key "0_00".
        if (config != null && !config.isEmpty()) {
            try {
                JSONObject jo = new JSONObject(config);
                if (jo.has("platform")) {
                    pt = jo.optInt("platform");
                }
                JSONObject params = jo.optJSONObject("params");
                if (params != null) {
                    // optString gives an empty string for a missing media_source, which falls back
                    // to "00" below.
                    ch = params.optString("media_source");
                    // 替换广告位ID
                    String vid = params.optString("video_id");
                    String sid = params.optString("splash_id");
                    // Only non-empty ids replace the ones from onAppCreate. The rewarded slot
                    // change affects later loads only; a rewarded ad already preloaded at SDK
                    // start was requested with the old slot.
                    if (vid != null && !vid.isEmpty()) rewardVideoSlotId = vid;
                    if (sid != null && !sid.isEmpty()) splashSlotId = sid;
                }
            } catch (Exception e) {
                // On a parse error the failure is only logged, and mediaSourceKey is still built
                // from whatever was read before the exception.
                Log.e(logTag, "广告参数解析失败" + e.getMessage());
            }
        }

        String chPrefix = (ch == null || ch.isEmpty()) ? "00" : ch;
        // For example, platform 2 with media_source "abc" gives "2_abc", and no platform with no
        // params gives "0_00". uploadLog appends this key as the last field of every line.
        mediaSourceKey = pt + "_" + chPrefix;
    }
    /** 设置音频开关 */
    public static void setAudioEnabled(boolean enabled) {
    }
    /** 设置广告位标记 */
    public static void setPlacementFlag(int placementId, boolean enabled) {
    }
    /** 应用退出（销毁资源） */
    public static void onAppDestroy() {
    }
    /** 手动触发广告预加载 */
    public static void loadAd(int placementId) {
    }

    /** 支持的广告类型 */
    public static String getSupportedTypes() {
        // Codes 1, 6 and 8 match the adType values this class logs for rewarded, splash and native
        // ads; 3 selects the interstitial slot in loadAndShowInterstitial.
        return "1,3,5,6,7,8";   //支持
    }

    /** 游戏消息回调 */
    public interface GameCallback {
        /**
         * Receives each reportEvent payload as a JSON string. It runs synchronously on whichever
         * thread raised the event, such as an SDK callback thread or the load timer thread.
         */
        void onGameMessage(String data);
    }
    /**
     * Set only in onActivityCreate. A null value makes sendToGame drop messages after logging.
     */
    private static GameCallback gameCallback;

    // ==================== 广告展示方法 ====================

    /** 创建信息流广告（positionId: 广告位ID）
     * @param positionId 广告位ID（从广告参数获取）
     * @param data 广告范围参数（包含：圆点坐标yScale 宽度比wScale 高度比hScale）
     * */
    public static void loadAndShowNative(int positionId,JSONObject data) {
        // nativeStatus is set to 1 before the request. If destroyNativeAd sets it back to 0 while
        // the ad loads, the render callback destroys the ad instead of adding it. data must not be
        // null.
        Log.i(logTag, "loadAndShowNative positionId=" + positionId);
        //设置状态
        nativeStatus = 1;
        nativePositionId = positionId;

        //获取广告范围参数
        float yScale  = (float) data.optDouble("yScale");
        float wScale = (float) data.optDouble("wScale");
        float hScale = (float) data.optDouble("hScale");

        //设置距离上方比例
        float propTop = 1 - yScale - hScale;
        nativeContainer.setY(screenHeight * propTop);  //设置位置

        //穿山甲调取服务器广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nativeSlotId)
                .setImageAcceptedSize((int) (screenWidth * wScale), (int) (screenHeight * hScale))
                .setAdCount(1)
                .build();
        // With wScale 0.9 on a 1080-wide screen and hScale 0.3, the requested size is 972x702. The
        // result goes to feedAdListener, which renders only the first ad.
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, feedAdListener);
    }

    /** 加载并展示开屏广告 */
    public static void loadAndShowSplash(int startRequestCode) {
        //展示广告
        activity.runOnUiThread(new Runnable() {
            //穿山甲service req
            @Override
            public void run() {
                // The request is posted to the UI thread. The last argument, 3500, is the load
                // timeout in milliseconds.
                TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(new AdSlot.Builder()
                        .setCodeId(splashSlotId)
                        .setImageAcceptedSize(screenWidth, screenHeight)
                        .build(), new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        // Loading alone shows nothing; the view is added only in
                        // onSplashRenderSuccess.
                        Log.i(logTag, "onSplashLoadSuccess");
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        Log.i(logTag, "onSplashLoadFail:"+csjAdError.getCode()+","+csjAdError.getMsg());
                        // Both failure paths clear the container and log event 2005 with position
                        // 0 and adType 6. The game itself gets no splash event.
                        removeSplashView();
                        //上报日志
                        uploadLog(2005, 0, 6, "Splash LoadFail("+csjAdError.getCode()+")",null);
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        //渲染成功,展示广告
                        showSplashAd(csjSplashAd);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        removeSplashView();
                        //上报日志
                        uploadLog(2005, 0, 6, "Splash LoadFail("+csjAdError.getCode()+")",null);
                    }
                },3500);
            }
        });
    }

    /** 填充插屏或全屏视频广告
     * @param adType 3:插屏 其他:全屏视频
     * @param positionId 广告位ID（从广告参数获取）
     * */
    public static void loadAndShowInterstitial(int adType,int positionId) {
        // Unlike loadAndShowVideo, this does not check sdkInitialized and does not post to the UI
        // thread.
        Log.d(logTag, "loadAndShowInterstitial"+adType+":"+positionId);
        interstitialPositionId = positionId;
        interstitialAdType = adType;
        // The flag makes the cache callback show the ad at once. No shown code sets it back to
        // false, so each later cached full-screen ad is shown too.
        showInterstitialWhenReady = true;   //加载后标记为需要展示

        // adType 3 picks the interstitial slot, and any other value, for example 4, picks the
        // full-screen video slot. Both kinds share one listener and echo adType in their events.
        String codeId = "";
        //替换广告位id(穿山甲开放平台中得到)
        if(adType == 3) codeId = interstitialSlotId;
        else codeId = fullScreenVideoSlotId;

        //根据服务器返回的广告设置来调取广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)  //竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)  //是否需要静音
                        .setVolume(0.7f)  //设置音频音量
                        .setBidNotify(true)  //开启竞价通知
                        .build())
                .build();
        // The listener reads position and type from the statics set above. A second call before
        // the first finishes makes the earlier ad's events carry the newer values.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);    //加载&展示广告
    }

    /** 加载&展示激励视频 */
    public static void loadAndShowVideo(int positionId) {
        //广告位
        videoPositionId = positionId;
        videoRequestCount++;
        Log.i(logTag, "========loadAndShowVideo ");
        // Without a successful SDK start, the game gets ad_error 501 at once and nothing loads.
        if (!sdkInitialized) {
            reportEvent("ad_error", videoPositionId, 1, 501, "sdk init fail", null);
            return;
        }
        //广告加载中
        if (rewardVideoState == 1) {
            // State 1 means a load is already running. Instead of a second request, this asks for
            // a show once the ad is cached and arms a 3-second watchdog. Each repeat call replaces
            // the timer, so the 3 seconds count from the latest call.
            Log.i(logTag, "广告还在加载中……");
            showToast("正在努力加载广告，请稍稍等候……");
            showVideoWhenReady = true;
            if (loadTimer != null) {
                loadTimer.cancel();
                loadTimer = null;
            }
            loadTimer = new Timer();
            // The Timer fires on its own thread, so the timeout reportEvent reaches the game from
            // that thread.
            loadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 3 秒后仍在加载则停止自动展示并上报超时
                    if (rewardVideoState == 1) {
                        // If the ad caches after the timeout, onRewardVideoCached sees the flag as
                        // false and only keeps the ad for the next call.
                        showVideoWhenReady = false;
                        Log.e(logTag, "load RewardVideo ad timeout");
                        reportEvent("ad_error", videoPositionId, 1, 501, "Video LoadFail(Time out)",null);
                        uploadLog(2005, videoPositionId, 1, "Video LoadFail(Time out)",null);
                    }
                }
            }, 3000);
            return;
        }

        //已经加载，直接展示
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 2 with a held ad shows it at once. States 0, -1, 3 or 9, or a null ad,
                // start a new load that shows when cached. For example, after a failed preload
                // (state -1) this reloads with showWhenReady true.
                if (rewardVideoAd != null && rewardVideoState == 2) {
                    showRewardVideo(rewardVideoAd);
                } else {
                    //请求加载广告
                    loadRewardVideo(true);
                }
            }
        });
    }

    // ==================== 游戏回调与日志 ====================

    /** 构造广告事件并发送给游戏 */
    public static void reportEvent(String eventKey, int positionId, int adType, int errorCode, String msg, JSONObject ecpmInfo) {
        // putOpt skips null values, so a null msg or ecpmInfo leaves errorMsg or addInfo out of
        // the JSON rather than writing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("module", "ad");
            // sdkName and taskId are fixed, and sdkId is the public field, 12 unless the host
            // changes it.
            jsonObject.putOpt("sdkName", "QttAd");
            jsonObject.putOpt("eventKey", eventKey);
            jsonObject.putOpt("code", errorCode);
            jsonObject.putOpt("positionId", positionId);
            jsonObject.putOpt("sdkId", sdkId);
            jsonObject.putOpt("adType", adType);
            jsonObject.putOpt("taskId", 0);
            jsonObject.putOpt("addInfo", ecpmInfo);
            jsonObject.putOpt("errorMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToGame(jsonObject);
    }

    /** 简化上报：只传eventCode，其余按默认值 */
    private static void reportSimpleEvent(int eventCode, int positionId, int adType) {
        // Goes only to the log server, never to the game, with an empty message and no ecpm
        // fields.
        uploadLog(eventCode, positionId, adType,null,null);
    }

    /** 广告日志上报
     * @param eventCode 事件码
     * @param positionId 广告位
     * @param adType 广告类型
     * @param msg 附加信息(如错误信息)
     * @param adData 广告ecpm数据(可为空)
     * */
    private static void uploadLog(int eventCode, int positionId, int adType, String msg, JSONObject adData) {
        // With no logUrl nothing is sent and logSequence does not advance.
        if (logUrl == null || logUrl.isEmpty()) return;
        // The sequence starts at 10000, so the first line sent carries 10001.
        logSequence++; //日志序号
        // SimpleDateFormat uses the device's default time zone, to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = sdf.format(new Date());
        if (msg == null) msg = "";  //否则显示为null

        // For example, position 5, adType 1, sdkId 12 and an empty msg give "5;1;12;".
        String baseInfo = String.format(
                Locale.US,
                "%d;%d;%d;%s",
                positionId, adType, sdkId, msg
        );
        String message;
        //从JSONObject中获取ecpm、平台id和广告位id
        if (adData != null) {
            String ecpm = adData.optString("preEcpm");           //预估价格(ecpm)
            String running_id = adData.optString("ptfId");      //第三方SDK的平台id
            String running_name = adData.optString("ritId");  //广告位id
            String network_firm_id = "";                          //穿山甲不需要

            // With ecpm data, ecpm 1250, day 3, scene 1 and key 0_00 give
            // "5;1;12;;1250;3;1;X;Y;;0_00", where X and Y are the network name and slot from
            // buildEcpmInfo. optString gives empty text for absent keys.
            message = String.format(
                    Locale.US,
                    "%s;%s;%d;%d;%s;%s;%s;%s",
                    baseInfo,ecpm,registerDays,adScene,running_id,running_name,network_firm_id,mediaSourceKey
            );
        }else{	//没有第三方广告数据
            // Without data the ad fields stay empty but the field count stays the same:
            // "5;1;12;;;3;1;;;;0_00". Both forms therefore split into eleven fields.
            message = String.format(
                    Locale.US,
                    "%s;;%d;%d;;;;%s",
                    baseInfo,registerDays,adScene,mediaSourceKey
            );
        }

        // The line is prefixed with time;sequence;eventCode, so it begins with the timestamp
        // followed by, for example, 10001;2005.
        message = formattedDate+";" + logSequence +";"+eventCode+";"+ message;

        //组装JSON参数
        List<String> list = new ArrayList<>();
        list.add(message);
        JSONObject obj = new JSONObject();
        try {
            // Each POST carries one line in the logs array, along with app, user, version and
            // channel as they are at send time. putOpt leaves out ver while appVersion is null.
            obj.putOpt("app", gameAppId);           //游戏appId
            obj.putOpt("realtime", 1);
            obj.putOpt("uid", userId);
            obj.putOpt("ver", appVersion);          //APP版本号，如 1.0.6.8
            obj.putOpt("channel", channelId);
            obj.putOpt("uuid", "");
            obj.putOpt("logs", new JSONArray(list));
            // The callback only logs the result; nothing is retried.
            postJson(logUrl, obj.toString(), new HttpCallback() {
                @Override
                public void onHttpResult(int statusCode, String response) {
                    Log.i(logTag, "返回Code="+statusCode+", msg="+response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 发送消息给游戏
     * @param jsonObject 消息内容 */
    private static void sendToGame(JSONObject jsonObject) {
        // Delivery is synchronous on the caller's thread, so the game handler runs before
        // reportEvent returns.
        Log.i("JavaToGame", jsonObject.toString());
        if (gameCallback != null) {
            gameCallback.onGameMessage(jsonObject.toString());
        } else {
            Log.e("JavaToGame", "please call JavaToGame.setJavaToGame() first");
        }
    }

    /**
     * 信息流广告加载回调
     */
    private static TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int code, String message) {
            // A native load failure reaches the log server only; the game gets no ad_error.
            // nativeStatus stays 1 until destroyNativeAd runs.
            uploadLog(2005, nativePositionId, 8, "Native LoadFail("+code+")", null);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            if (ads != null && ads.size() > 0) {
                // Only the first ad is used, which matches the ad count of 1 requested in
                // loadAndShowNative.
                renderFeedAd(ads.get(0));
            }
        }
    };

    /**
     * renderSuccess   模版渲染成功
     * 渲染失败，会走onRenderFail
     */
    private static MediationExpressRenderListener expressRenderListener = new MediationExpressRenderListener() {
        @Override
        public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
            Log.d(logTag, "feed express render success" );
            // feedAd may already have been cleared by destroyNativeAd, in which case the render
            // result is dropped.
            if (feedAd  != null) {
                // 模版渲染成功，从ad.getMediationManager()中获取相关信息
                JSONObject jsonObject = buildEcpmInfo(feedAd.getMediationManager());
                uploadLog(2004, nativePositionId, 8, "",jsonObject);

                View viewContainer = feedAd.getAdView();
                // The view is detached from any earlier parent because a View can have only one
                // parent; addView would otherwise throw IllegalStateException.
                ViewParent parent = viewContainer.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(viewContainer);
                }
                //展示广告
                if(nativeStatus == 1){
                    // 如果弹窗没有关闭，显示Native
                    nativeContainer.removeAllViews();
                    nativeContainer.addView(viewContainer);
                }else{
                    // 如果弹窗已经关闭，则销毁FeedAd
                    Log.e(logTag, "弹窗已关闭，销毁Native！");
                    // This branch runs when destroyNativeAd set nativeStatus to 0 between load and
                    // render. The rendered ad is freed instead of shown.
                    feedAd.destroy();
                    feedAd  = null;
                }
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            Log.d(logTag, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
            uploadLog(2005, nativePositionId, 8, "Native ShowFail("+code+")", null);
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }
    };

    /**
     * The ad is stored before rendering so the render listener and destroyNativeAd can reach it. A
     * newer load replaces feedAd, so the listener then works on the latest ad. Ads that are not
     * express are stored but never rendered or added.
     */
    private static void renderFeedAd(TTFeedAd ad) {
        feedAd = ad;
        // 模版广告设置渲染监听后开始渲染
        MediationNativeManager mediationManager = ad.getMediationManager();
        if (mediationManager != null && mediationManager.isExpress()) {
            feedAd.setExpressRenderListener(expressRenderListener);
            feedAd.render();
        }
    }

    /**
     * 激励视频加载回调
     */
    private static TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // The game hears of the failure only when a show was requested. State -1 makes the
            // next loadAndShowVideo start a new load. A pending 3-second timer then finds state
            // -1, not 1, and reports nothing more.
            Log.e(logTag, "load RewardVideo ad error : " + code + ", " + message);
            if (showVideoWhenReady) {
                reportEvent("ad_error", videoPositionId, 1, 501, "Video LoadFail("+code+")", null);
            }
            uploadLog(2005, videoPositionId, 1, "Video LoadFail("+code+")", null);
            rewardVideoState = -1;
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.i(logTag, "load RewardVideo ad success!");
            // Loading keeps the ad so a later loadAndShowVideo can show it directly. A pending
            // show request is served only by the cache callback below.
            rewardVideoState = 2;
            rewardVideoAd = ad;
            if (loadTimer != null) {
                loadTimer.cancel();
                loadTimer = null;
            }
        }

        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            // Both this and the load callback set state 2. Event 2007 is logged even when no show
            // follows, as with the silent preloads.
            rewardVideoState = 2;
            rewardVideoAd = ad;
            Log.i(logTag, "onRewardVideoCached....缓存成功");
            if (showVideoWhenReady) {
                showRewardVideo(ad);
            }
            //广告缓存成功
            reportSimpleEvent(2007, videoPositionId, 1);
            if (loadTimer != null) {
                loadTimer.cancel();
                loadTimer = null;
            }
        }
    };

    /**
     * 激励视频回调
     */
    private static TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.i(logTag, "onRewardedAdShow");
            // State 3 marks a show in progress. Ecpm data is read from the static rewardVideoAd,
            // which is still set at this point.
            rewardVideoState = 3;
            JSONObject jsonObject = buildEcpmInfo(rewardVideoAd.getMediationManager());
            reportEvent("ad_showed", videoPositionId, 1, 200, null, jsonObject);
            uploadLog(2004, videoPositionId, 1, "",jsonObject);

        }

        @Override
        public void onAdVideoBarClick() {
            Log.i(logTag, "onRewardClick");
            reportSimpleEvent(2009, videoPositionId, 1);
        }

        @Override
        public void onAdClose() {
            // 清理广告实例
            rewardVideoAd = null;

            // 未收到奖励回调且未跳过时，关闭时补发奖励
            if (!rewardGranted && rewardVideoState > 0 && rewardVideoState != 9) {
                // For example, when a user closes after playback with no onRewardArrived, the
                // state is 3 and rewardGranted is false, so ad_award is sent here once. After a
                // skip the state is 9 and no award is sent.
                reportEvent("ad_award", videoPositionId, 1, 200, null, null);
            }

            rewardVideoState = 0;
            Log.i(logTag, "onRewardedAdClosed");
            // Each close starts a silent preload, so a later loadAndShowVideo can find state 2 and
            // show at once.
            loadRewardVideo(false);
            reportEvent("ad_closed", videoPositionId, 1, 200, null, null);
            reportSimpleEvent(2011, videoPositionId, 1);
        }

        @Override
        public void onVideoComplete() {
            Log.i(logTag, "onVideoComplete");
            reportEvent("ad_playend", videoPositionId, 1, 200, null, null);
            reportSimpleEvent(2008, videoPositionId, 1);
        }

        @Override
        public void onVideoError() {
            Log.i(logTag, "onVideoError");
            reportEvent("ad_error", videoPositionId, 1, 500, "video play error", null);
            uploadLog(2005, videoPositionId, 1, "video play error",null);
            // Clearing the ad and setting -1 make the next loadAndShowVideo request a fresh ad.
            rewardVideoAd = null;
            rewardVideoState = -1;
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        // 奖励到账
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // The flag is set whether or not the reward is valid, so even an invalid arrival stops
            // the close-time award. Only a valid one sends ad_award.
            rewardGranted = true;
            if (isRewardValid) {
                reportEvent("ad_award", videoPositionId, 1, 200, null, null);
            }
            //广告激励领取
            reportSimpleEvent(2003, videoPositionId, 1);
        }

        @Override
        public void onSkippedVideo() {
            //广告跳过
            reportSimpleEvent(2010, videoPositionId, 1);
            // onAdClose checks state 9 to withhold the close-time award.
            rewardVideoState = 9;
        }
    };

    /**
     * Setting state 1 before the request makes further loadAndShowVideo calls wait rather than
     * start a second load. showWhenReady is false for the preloads at SDK start and after a close,
     * and true from loadAndShowVideo. A reward named with amount 1 is passed to mediation.
     */
    private static void loadRewardVideo(boolean showWhenReady) {
        rewardVideoState = 1;
        showVideoWhenReady = showWhenReady;

        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(rewardVideoSlotId)
                .setOrientation(1)  //竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangleRewardCustomData")
                        .setExtraObject("gdt", "gdtRewardCustomData")
                        .setExtraObject("baidu", "baiduRewardCustomData")
                        .setRewardName("奖励")
                        .setRewardAmount(1)
                        .build())
                .build(), rewardVideoAdListener);
    }
    private static void showRewardVideo(TTRewardVideoAd ad) {
        // rewardGranted is cleared for each show, so a reward from the previous show cannot
        // suppress this show's close-time award. The listener is attached before showing so that
        // onAdShow is received.
        rewardVideoState = 0;  // 重置状态，准备下次加载
        rewardGranted = false;
        ad.setRewardAdInteractionListener(rewardInteractionListener);
        ad.showRewardVideoAd(activity);
    }

    /**
     * 插屏/全屏视频广告加载回调
     */
    private static TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String s) {
            // Only the log and the game are told; fullScreenVideoAd is left as it was.
            Log.d(logTag, "InterstitialFull onError code = "+code+" msg = "+s);
            //展示失败
            if (showInterstitialWhenReady) {
                reportEvent("ad_error", interstitialPositionId, interstitialAdType, 501, "Insert LoadFail("+code+")", null);
            }
            uploadLog(2005, interstitialPositionId, interstitialAdType, "Insert LoadFail("+code+")", null);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            Log.d(logTag, "InterstitialFull onFullScreenVideoLoaded");
            // The loaded ad is kept, but showing waits for the cache callback.
            fullScreenVideoAd = ttFullScreenVideoAd;
        }

        @Override
        public void onFullScreenVideoCached() {
            Log.d(logTag, "InterstitialFull onFullScreenVideoCached");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            Log.d(logTag, "InterstitialFull onFullScreenVideoCached");
            // Shows the instance passed to this callback, which showFullScreenVideo then stores
            // for onAdShow.
            if (showInterstitialWhenReady) {
                showFullScreenVideo(ttFullScreenVideoAd);
            }
            //广告缓存成功
            reportSimpleEvent(2007, interstitialPositionId, interstitialAdType);
        }
    };
    /**
     * 插屏回调
     */
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.d(logTag, "InterstitialFull onAdShow");
            // Reads fullScreenVideoAd, which showFullScreenVideo set before the show began.
            JSONObject jsonObject = buildEcpmInfo(fullScreenVideoAd.getMediationManager());
            reportEvent("ad_showed", interstitialPositionId, interstitialAdType, 200, null, jsonObject);
            uploadLog(2004, interstitialPositionId, interstitialAdType, "",jsonObject);
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(logTag, "InterstitialFull onAdVideoBarClick");
        }

        @Override
        public void onAdClose() {
            Log.d(logTag, "InterstitialFull onAdClose");
            // Nothing is preloaded after a close, so each loadAndShowInterstitial requests a new
            // ad.
            fullScreenVideoAd = null;
            reportEvent("ad_closed", interstitialPositionId, interstitialAdType,  200, null, null);
            reportSimpleEvent(2011, interstitialPositionId, interstitialAdType);
        }

        @Override
        public void onVideoComplete() {
            Log.d(logTag, "InterstitialFull onVideoComplete");
        }

        @Override
        public void onSkippedVideo() {
            Log.d(logTag, "InterstitialFull onSkippedVideo");
        }
    };
    private static void showFullScreenVideo(TTFullScreenVideoAd ad) {
        // The ad is stored first so onAdShow can read its ecpm data, and the listener is attached
        // before the show starts.
        fullScreenVideoAd = ad;
        ad.setFullScreenVideoAdInteractionListener(fullScreenInteractionListener);
        fullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    /**
     * 穿山甲开屏广告
     * 在渲染成功回调中调用
     * @param ad 穿山甲广告
     * */
    private static void showSplashAd(CSJSplashAd ad) {
        //要在自己的应用中加入这个开屏的View
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.i(logTag, "onSplashAdShow");
                //广告展示成功
                uploadLog(2004, 0, 6, "",buildEcpmInfo(csjSplashAd.getMediationManager()));
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // Only the splash view is removed; the container stays for the next splash.
                removeSplashView();
            }
        });
        // Adding the view is what makes the splash visible. The listener is set first so its show
        // callback is received.
        splashContainer.addView(ad.getSplashView());
    }

    /**
     * 基本配置
     */
    private static void initAdSdk(Application act, int registerTime) {
        //判断天数
        long time = (new Date().getTime())/1000;
        // registerTime is in seconds since the epoch. A gap of 90000 s gives 90000/86400 = 1, so
        // day 2, while the same day gives day 1. A register time 90000 s in the future gives -1 +
        // 1 = 0, which is raised to 1 below.
        registerDays = (int) ((time - registerTime) / 86400) + 1;   //计算注册天数
        if(registerDays < 1) registerDays = 1;    //避免程序异常所以设置1天

        //穿山甲SDK初始化
        // 传入用户属性
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        // The Android ID goes in only where the privacy controller allows it; else the
        // controller's own answer does.
        TTCustomController customController = buildCustomController();
        userInfo.setUserId(customController.isCanUseAndroidId() ? getAndroidId(act) : customController.getAndroidId());
        // 性别
        userInfo.setGender("male");
        // Channel and sub-channel take channelId as it is now, so setSceneAndChannel after
        // onActivityCreate does not change them.
        userInfo.setChannel(channelId + "");
        userInfo.setSubChannel(channelId + "");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-normal-group");

        // 传入一些自定义信息
        Map<String, String> customInfos = new HashMap<String, String>();
        // 用户注册天数
        customInfos.put("regDay", registerDays+"");
        // regDay carries the day count computed above as text, for example "2".
        userInfo.setCustomInfos(customInfos);
        // 用户个性化参数设置
        MediationConfig mediationConfig = new MediationConfig.Builder()
                .setMediationConfigUserInfoForSegment(userInfo)
                .build();

        //穿山甲配置
        TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                .appId(adAppId)
                .useMediation(true)
                .supportMultiProcess(true)
                .customController(customController)
                .setMediationConfig(mediationConfig)
                .build();
        // init must come before start; loads become possible only after start reports success.
        TTAdSdk.init(act, ttAdConfig);
        //开始初始化,初始化后续操作都基于此
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // sdkInitialized is checked only by loadAndShowVideo; the native, splash and
                // interstitial methods do not check it.
                sdkInitialized = true;
                //预加载激励视频
                loadRewardVideo(false);

                //如果是game类型,则在这里直接显示开屏广告
                if(gameType.equals("game")) loadAndShowSplash(0);
            }

            @Override
            public void fail(int code, String msg) {
                // On failure sdkInitialized stays false, so every loadAndShowVideo reports error
                // 501. Nothing in this code retries the start.
                Log.i(logTag, "tt sdk init fail: " + " code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * 穿山甲隐私权限控制配置
     */
    private static TTCustomController buildCustomController(){
        // The controller answers false for Android ID, external write and audio recording, and
        // gives empty MAC and Android ID values. Wi-Fi state, OAID and the mediation privacy
        // settings keep the SDK defaults through super.
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return "";
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getAndroidId() {
                return "";
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return false;
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }

    /**
     * Each call starts a new thread and a new OkHttpClient. The callback receives 200 for any
     * completed exchange, because the response code is not read; network or read failures give
     * 102.
     */
    private static void postJson(String url, String jsonString, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .addHeader("Content-type", "application/json")
                            .url(url)
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString))
                            .build();
                    // execute blocks only the worker thread started above.
                    Response response = client.newCall(request).execute();
                    String responseString = response.body().string();
                    callback.onHttpResult(200, responseString);
                } catch (Exception e) {
                    callback.onHttpResult(102, "error");
                }
            }
        }).start();
    }

    /** 获取ANDROID id */
    private static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // Reads the android_id setting, returning null if the lookup throws. initAdSdk calls
            // this only when the controller allows Android ID, and buildCustomController does not
            // allow it.
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /** 获取状态栏高度 */
    private static int getStatusBarHeight() {
        // Looks up the internal status_bar_height dimension by reflection and returns 0 on any
        // failure. It needs activity to be set.
        int result = 0;
        try {
            //获取status_bar_height资源的ID
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int resourceId = (Integer) field.get(obj);
            result = activity.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 查询Oaid */
    public interface OaidCallback {
        void onOaidResult(int code, String oaid);
    }

    public static void fetchOaid(final OaidCallback callback) {
        // Each OAID load notification from AppLog reaches the callback with code 200 and the id. A
        // null callback is tolerated and only logs.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                Log.i("AdUtil", "GameLog:appLog获取oaid gOaid=" + oaid.id);
                if (callback != null) {
                    callback.onOaidResult(200,oaid.id);
                }
            }
        });
    }

    private static void removeSplashView() {
        // Only the splash view goes: the container, created in onActivityCreate, stays in place
        // for the next splash.
        if (splashContainer != null) {
            // Safe to call before onActivityCreate, when the container is still null.
            splashContainer.removeAllViews();
        }
    }

    /** 构建ECPM */
    private static JSONObject buildEcpmInfo(MediationBaseManager mediationManager) {
        // Returns null when the manager or its show-time ecpm is missing. uploadLog then takes its
        // empty-field branch, and reportEvent leaves addInfo out.
        if (mediationManager == null) return null;
        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
        if (showEcpm == null) return null;
        String preecpm = showEcpm.getEcpm();
        String sdkName = showEcpm.getSdkName();
        String slotId = showEcpm.getSlotId();
        JSONObject eventAddInfo = new JSONObject();
        try {
            eventAddInfo.putOpt("preEcpm", preecpm);
            eventAddInfo.putOpt("ptfId", sdkName);
            eventAddInfo.putOpt("ritId", slotId);
            // uploadLog does not read unit; it reaches the game only inside addInfo.
            eventAddInfo.putOpt("unit", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventAddInfo;
    }

    private static void showToast(String msg) {
        // Posting to the UI thread lets this be called from SDK callbacks or the timer thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void destroyNativeAd(int positionId) {
        // Clears the container and frees the current ad, if any. nativeStatus becomes 0 in every
        // case, so an ad still loading is destroyed at render time instead of being shown.
        if (feedAd != null) {
            nativeContainer.removeAllViews();
            feedAd.destroy();
            feedAd = null;
        }
        nativeStatus = 0;   //恢复为可展示状态
    }

    /** 媒体源Key(平台id_真实媒体源) */
    public static String mediaSourceKey;
}
