/*
 * Stand-in for the host framework's storage helper (base.game.bridge), which is not part of this
 * project: one SharedPreferences store for app values, and the app's config file in assets.
 */
package base.game.bridge;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class AppStorage {
    /** The one preference store that AppStorage and AppUtil share. */
    static final String PREFS_NAME = "app_storage";
    /** The app's config file in assets, a Java properties file. */
    static final String CONFIG_FILE = "config.properties";

    private static Properties config = null;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** A value of the config file, or "" when the key is not there. */
    public static String getConfigValue(Context context, String key) {
        if (config == null) {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
                properties.load(reader);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
            }
            config = properties;
        }
        return config.getProperty(key, "");
    }

    /** The app's writable folder, ending in a separator. */
    public static String getStoragePath(Application application) {
        return application.getFilesDir().getAbsolutePath() + File.separator;
    }
}
