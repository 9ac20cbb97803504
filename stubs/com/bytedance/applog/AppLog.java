/*
 * Stand-in for the analytics SDK (com.bytedance.applog), an outside service that is not rebuilt
 * here: it keeps what it is given.
 */
package com.bytedance.applog;

import android.app.Application;

import java.util.UUID;

/** Entry point of the analytics SDK. */
public class AppLog {
    private static boolean encryptAndCompress = false;
    private static Application application = null;
    private static InitConfig config = null;
    private static String userUniqueId = null;
    private static final String oaid = UUID.randomUUID().toString();

    public static void setEncryptAndCompress(boolean enabled) {
        encryptAndCompress = enabled;
    }

    public static void init(Application app, InitConfig initConfig) {
        application = app;
        config = initConfig;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        // Gives a per-process random id at once; the real SDK reads the device's OAID.
        observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
    }
}
