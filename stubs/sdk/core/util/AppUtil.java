/*
 * Stand-in for the outside SDK's utilities (sdk.core.util): preferences and config values, read
 * from the same store and file as base.game.bridge.AppStorage.
 */
package sdk.core.util;

import android.content.Context;

import base.game.bridge.AppStorage;

public class AppUtil {
    public static String getPrefString(Context context, String key, String defaultValue) {
        return AppStorage.getString(context, key, defaultValue);
    }

    public static String getConfigString(Context context, String key) {
        return AppStorage.getConfigValue(context, key);
    }
}
