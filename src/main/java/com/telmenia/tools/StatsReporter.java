/*
 * Sends two kinds of events through EventReporter: a device line made of fixed fields plus the
 * SDK's device ID and name under code 1001, and a single level string under code 1200.
 */
package com.telmenia.tools;

import base.game.bridge.EventReporter;
import base.game.bridge.SdkManager;

public class StatsReporter {

    /**
     * 上报设备信息
     */
    public static void reportDeviceInfo() {
        String statusString = String.format(
                "%d;%d;未知;%s;%s",
                0,
                0,
                SdkManager.getDeviceId(),
                SdkManager.getDeviceName());
        EventReporter.report(
                1001,
                statusString
        );
    }

    /**
     * 上报一条日志
     */
    public static void reportLog(String level) {
        EventReporter.report(
                1200,
                level
        );
    }

}
