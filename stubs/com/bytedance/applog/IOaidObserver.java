/*
 * Stand-in for the analytics SDK (com.bytedance.applog), an outside service that is not rebuilt
 * here: it keeps what it is given.
 */
package com.bytedance.applog;

/** OAID listener. */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    /** OAID result. */
    class Oaid {
        public final String id;

        public Oaid(String oaid) {
            id = oaid;
        }
    }
}
