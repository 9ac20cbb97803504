/*
 * Stand-in for the analytics SDK (com.bytedance.applog), an outside service that is not rebuilt
 * here: it keeps what it is given.
 */
package com.bytedance.applog;

/** Init settings: app id and channel. */
public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig = 0;
    public boolean autoStart = false;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
        uriConfig = config;
    }

    public void setAutoStart(boolean start) {
        autoStart = start;
    }
}
