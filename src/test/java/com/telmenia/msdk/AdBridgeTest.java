/*
 * Drives AdBridge through a real ToolsActivity start and checks the results in two places: the
 * JSON messages SdkManager logs under its tag, and the children of the activity's content view.
 * Every test calls start() first and uses its own positionId, so messages() can pick one call's
 * events out of the shared log. idle() advances the main looper so posted loads and callbacks
 * complete, and assertions made before it see only what happens synchronously. Ad configuration is
 * static and outlives a test, so the @After hook resets it.
 */
package com.telmenia.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import base.game.bridge.AppStorage;
import base.game.bridge.SdkManager;

import com.telmenia.tools.ToolsActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** AdBridge as its host (SdkManager, from ToolsActivity) wires it in, over the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private ToolsActivity activity;

    /**
     * The tests rely on this root having three children, with index 1 holding the splash and index
     * 2 the native ad.
     */
    private FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * setup() runs create, start and resume; a second call replaces the field with a fresh
     * activity, as the splash test does after changing the game type.
     */
    private void start() {
        activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();
    }

    /**
     * Runs every main-looper task due within one virtual second; the tests expect loads, shows and
     * closes to settle inside that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The game messages, as SdkManager's GameCallback logs them, for one position. */
    private static List<JSONObject> messages(int positionId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkManager.TAG)) {
            JSONObject message = new JSONObject(item.msg);
            // Every entry under the tag must parse as an ad-module message, so any other log there
            // fails the test rather than being filtered out.
            assertEquals("ad", message.getString("module"));
            // Log order is kept, so index 0 is the first event reported for the position.
            if (message.getInt("positionId") == positionId) found.add(message);
        }
        return found;
    }

    private static List<String> eventKeys(int positionId) throws Exception {
        List<String> keys = new ArrayList<>();
        for (JSONObject message : messages(positionId)) keys.add(message.getString("eventKey"));
        return keys;
    }

    /**
     * Reads the slot from the first event's addInfo; it throws when the position logged nothing.
     */
    private static String shownSlot(int positionId) throws Exception {
        return messages(positionId).get(0).getJSONObject("addInfo").getString("ritId");
    }

    @After
    public void resetGameType() {
        // An empty type with a null config puts the static state back, with mediaSourceKey at
        // 0_00, so a game type or slot config set in one test does not carry into the next.
        AdBridge.applyAdConfig("", null);
    }

    @Test
    public void startPreloadsRewardVideoThatPlaysThrough() throws Exception {
        start();
        // The last of the three children is the native container, whose background is created from
        // the msdk drawable.
        assertEquals(3, content().getChildCount());
        FrameLayout nativeContainer = (FrameLayout) content().getChildAt(2);
        assertEquals(R.drawable.drawableId, shadowOf(nativeContainer.getBackground()).getCreatedFromResId());
        // Letting the preload finish here is what makes the show below immediate, with no waiting
        // toast.
        idle();

        AdBridge.loadAndShowVideo(11);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // A reward video reports all four events in this order, with adType 1 and the default
        // video slot.
        assertEquals(Arrays.asList("ad_showed", "ad_playend", "ad_award", "ad_closed"), eventKeys(11));
        assertEquals(1, messages(11).get(0).getInt("adType"));
        assertEquals("900000001", shownSlot(11));
    }

    @Test
    public void videoBeforeTheSdkStartedIsRefused() throws Exception {
        start();
        // Clearing the private static flag makes the bridge act as if the SDK never started.
        Field started = AdBridge.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        started.set(null, false);
        AdBridge.loadAndShowVideo(12);
        // No idle() is needed: the refusal is logged synchronously.
        JSONObject error = messages(12).get(0);
        assertEquals("ad_error", error.getString("eventKey"));
        assertEquals(501, error.getInt("code"));
        assertEquals("sdk init fail", error.getString("errorMsg"));
    }

    @Test
    public void interstitialAndFullScreenVideoUseTheirSlots() throws Exception {
        start();
        // The first argument picks the type: 3 serves slot 900000003 with adType 3, and 5 serves
        // slot 900000004; neither sends playend or award.
        AdBridge.loadAndShowInterstitial(3, 13);
        idle();
        assertEquals(Arrays.asList("ad_showed", "ad_closed"), eventKeys(13));
        assertEquals("900000003", shownSlot(13));
        assertEquals(3, messages(13).get(0).getInt("adType"));
        AdBridge.loadAndShowInterstitial(5, 14);
        idle();
        assertEquals(Arrays.asList("ad_showed", "ad_closed"), eventKeys(14));
        assertEquals("900000004", shownSlot(14));
    }

    @Test
    public void nativeAdShowsUntilDestroyedAndALateRenderIsDropped() throws Exception {
        start();
        FrameLayout nativeContainer = (FrameLayout) content().getChildAt(2);
        JSONObject area = new JSONObject().put("yScale", 0.1).put("wScale", 0.8).put("hScale", 0.2);
        AdBridge.loadAndShowNative(15, area);
        idle();
        assertEquals(1, nativeContainer.getChildCount());
        // Destroying removes the ad view at once, without idling.
        AdBridge.destroyNativeAd(15);
        assertEquals(0, nativeContainer.getChildCount());

        // Destroying before the looper runs the load means its result arrives for an ad already
        // destroyed, and the container must stay empty.
        AdBridge.loadAndShowNative(16, area);
        AdBridge.destroyNativeAd(16);
        idle();
        assertEquals(0, nativeContainer.getChildCount());
    }

    @Test
    public void splashShowsClosesAndShowsAgainAndGameTypeShowsItAtStart() {
        start();
        FrameLayout splashContainer = (FrameLayout) content().getChildAt(1);
        AdBridge.loadAndShowSplash(0);
        idle();
        assertEquals(1, splashContainer.getChildCount());
        // Clicking the splash view closes it synchronously, and a second request can show a new
        // one.
        splashContainer.getChildAt(0).performClick();
        assertEquals(0, splashContainer.getChildCount());
        AdBridge.loadAndShowSplash(0);
        idle();
        assertEquals(1, splashContainer.getChildCount());

        // With game type "game", the next activity shows a splash at start without any
        // loadAndShowSplash call.
        AdBridge.applyAdConfig("game", "");
        start();
        idle();
        assertEquals(1, ((FrameLayout) content().getChildAt(1)).getChildCount());
    }

    @Test
    public void adConfigReplacesSlotsForLaterLoadsAndSetsMediaSource() throws Exception {
        start();
        // mediaSourceKey joins platform and media_source with an underscore: a null config gives
        // 0_00, and platform 3 with media_source ks gives 3_ks.
        AdBridge.applyAdConfig("", null);
        assertEquals("0_00", AdBridge.mediaSourceKey);
        AdBridge.applyAdConfig("", "{\"platform\":3,\"params\":{\"video_id\":\"777\",\"splash_id\":\"\",\"media_source\":\"ks\"}}");
        assertEquals("3_ks", AdBridge.mediaSourceKey);
        idle();
        AdBridge.loadAndShowVideo(17);
        idle();
        // This video was requested by start() before the new config, so it keeps the default slot;
        // only the following load uses video_id 777.
        assertEquals("900000001", shownSlot(17));
        AdBridge.loadAndShowVideo(18);
        idle();
        assertEquals("777", shownSlot(18));

        FrameLayout splashContainer = (FrameLayout) content().getChildAt(1);
        // The new splash_id is empty, yet a splash still shows.
        AdBridge.loadAndShowSplash(0);
        idle();
        assertEquals(1, splashContainer.getChildCount());
    }

    @Test
    public void oaidAndSupportedTypesAnswer() {
        start();
        assertEquals("1,3,5,6,7,8", AdBridge.getSupportedTypes());
        String[] answer = new String[2];
        // The callback runs before fetchOaid returns, which is why the answer can be read right
        // after the call.
        AdBridge.fetchOaid((code, oaid) -> {
            answer[0] = "" + code;
            answer[1] = oaid;
        });
        assertEquals("200", answer[0]);
        assertTrue(answer[1] != null && !answer[1].isEmpty());
    }

    @Test
    public void eachLoggedEventIsPostedToTheLogUrlOnlyWhenSet() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            start();
            idle();
            // The URL is set only after the start-up preload has settled, so only the
            // interstitial's events are posted.
            SdkManager.setLogUrl(server.url("/api/logs/put").toString());
            AdBridge.setUserId(42);
            AdBridge.setSceneAndChannel(2, 7);
            AdBridge.loadAndShowInterstitial(3, 19);
            idle();
            // Shown (2004), closed (2011) and cached (2007): one POST each, on threads of their own.
            JSONObject body = null;
            // The POSTs arrive from separate threads in no fixed order, so the shown event's body
            // is picked by its ;2004; field.
            for (int i = 0; i < 3; i++) {
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                assertEquals("POST", request.getMethod());
                JSONObject posted = new JSONObject(request.getBody().readUtf8());
                if (posted.getJSONArray("logs").getString(0).contains(";2004;")) body = posted;
            }
            assertEquals("1001", body.getString("app"));
            assertEquals(1, body.getInt("realtime"));
            assertEquals(42, body.getInt("uid"));
            assertEquals("1.0.6.8", body.getString("ver"));
            assertEquals(7, body.getInt("channel"));
            assertEquals("", body.getString("uuid"));
            // A limit of -1 keeps trailing empty fields, so the indexes checked below stay fixed.
            String[] log = body.getJSONArray("logs").getString(0).split(";", -1);
            // Fields 2 to 7 begin with event 2004, position 19 and ad type 3; fields 9 to 11 hold
            // scene 2, a fixed value and the slot.
            assertEquals(Arrays.asList("2004", "19", "3", "12", "", "0"), Arrays.asList(log).subList(2, 8));
            assertEquals(Arrays.asList("2", "stub", "900000003"), Arrays.asList(log).subList(9, 12));

            // An empty URL stops the posting while events are still logged, so the one-second
            // takeRequest returns null.
            SdkManager.setLogUrl("");
            AdBridge.loadAndShowInterstitial(3, 20);
            idle();
            assertEquals(Arrays.asList("ad_showed", "ad_closed"), eventKeys(20));
            assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void videoAskedWhileLoadingWaitsThenShowsOnce() throws Exception {
        start();
        AdBridge.loadAndShowVideo(21);
        // Asked before the preload finished, the call shows a waiting toast and logs nothing yet.
        assertEquals("正在努力加载广告，请稍稍等候……", ShadowToast.getTextOfLatestToast());
        assertTrue(eventKeys(21).isEmpty());
        idle();
        // Once loaded, the video plays exactly once: a single set of four events.
        assertEquals(Arrays.asList("ad_showed", "ad_playend", "ad_award", "ad_closed"), eventKeys(21));
    }

    @Test
    public void loadErrorOnAnAdAskedToShowSendsAdError() throws Exception {
        start();
        // Rebuilds the start-up config from stored values with only intersId emptied, then starts
        // the bridge again with it.
        Map<String, Object> config = new HashMap<>();
        for (String key : new String[] {"adAppId", "videoId", "splashId", "gameAppId", "fVideoId", "nativeId", "channel", "applogId"}) {
            config.put(key, AppStorage.getConfigValue(activity, key));
        }
        config.put("intersId", "");
        AdBridge.onAppCreate((Application) activity.getApplication(), config);
        AdBridge.loadAndShowInterstitial(3, 22);
        idle();
        // The failed interstitial load is reported as ad_error 501, the same code as a refused
        // video.
        JSONObject error = messages(22).get(0);
        assertEquals("ad_error", error.getString("eventKey"));
        assertEquals(501, error.getInt("code"));
    }
}
