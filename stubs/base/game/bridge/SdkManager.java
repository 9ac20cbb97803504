/*
 * Stand-in for the host framework's SDK manager (base.game.bridge), which is not part of this
 * project: it keeps the attached activity and hands the app's settings on to the ad adapter.
 */
package base.game.bridge;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telmenia.msdk.AdBridge;

import java.util.HashMap;
import java.util.Map;

public class SdkManager {
    public static final String TAG = "SdkManager";
    /** The ad settings in the app's config file that AdBridge.onAppCreate reads. */
    private static final String[] AD_KEYS = {
            "adAppId", "videoId", "splashId", "gameAppId", "intersId", "fVideoId", "nativeId", "channel", "applogId"
    };

    private static Activity activity = null;
    private static int logLevel = 0;

    public static void attachActivity(Activity act) {
        activity = act;
        Map<String, Object> config = new HashMap<>();
        for (String key : AD_KEYS) {
            config.put(key, AppStorage.getConfigValue(act, key));
        }
        AdBridge.onAppCreate(act.getApplication(), config);
        FrameLayout content = act.findViewById(android.R.id.content);
        int registerTime = (int) (System.currentTimeMillis() / 1000);
        AdBridge.onActivityCreate(act, content, registerTime, data -> Log.i(TAG, data));
    }

    public static void setVersion(String version) {
        AdBridge.appVersion = version;
    }

    public static void setLogUrl(String url) {
        AdBridge.logUrl = url;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
