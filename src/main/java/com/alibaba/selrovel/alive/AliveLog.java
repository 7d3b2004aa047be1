package com.alibaba.selrovel.alive;

/**
 * Debug log of the keep-alive / push part; hands on to {@link Logger2}, so it writes only while
 * XPN debugging is on.
 */
public final class AliveLog {

    private AliveLog() {
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }
}
