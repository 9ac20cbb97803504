/*
 * Stand-in for the analytics SDK (com.bytedance.applog), an outside service that is not rebuilt
 * here: it keeps what it is given.
 */
package com.bytedance.applog;

/** OAID listener. */
public interface i {
    void a(a_2 info);

    /** OAID result. */
    class a_2 {
        public final String a;

        public a_2(String oaid) {
            a = oaid;
        }
    }
}
