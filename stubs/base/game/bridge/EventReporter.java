/*
 * Stand-in for the host framework's analytics reporter (base.game.bridge), an outside service:
 * it writes each event to the log.
 */
package base.game.bridge;

import android.util.Log;

public class EventReporter {
    public static final String TAG = "EventReporter";

    public static void report(int eventCode, String content) {
        Log.i(TAG, eventCode + ":" + content);
    }
}
