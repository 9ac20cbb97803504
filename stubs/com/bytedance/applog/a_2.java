/*
 * Stand-in for the analytics SDK (com.bytedance.applog), an outside service that is not rebuilt
 * here: it keeps what it is given.
 */
package com.bytedance.applog;

import android.app.Application;

import java.util.UUID;

/** Entry point of the analytics SDK. */
public class a_2 {
    private static boolean logEnabled = false;
    private static Application application = null;
    private static o config = null;
    private static String userId = null;
    private static final String oaid = UUID.randomUUID().toString();

    public static void d(boolean enabled) {
        logEnabled = enabled;
    }

    public static void b(Application app, o initConfig) {
        application = app;
        config = initConfig;
    }

    public static void f(String id) {
        userId = id;
    }

    public static void e(i listener) {
        listener.a(new i.a_2(oaid));
    }
}
