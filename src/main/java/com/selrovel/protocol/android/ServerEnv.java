package com.selrovel.protocol.android;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Server-side facts learned from the connection: the offset between the server clock (sent in
 * the register reply) and the device clock.
 */
public final class ServerEnv {

    private static volatile long serverTimeOffset = 0L;

    private ServerEnv() {
    }

    /**
     * Records the server time carried by a response, in epoch milliseconds.
     */
    public static void updateServerTime(long serverTimeMs) {
        if (serverTimeMs > 0) {
            serverTimeOffset = serverTimeMs - System.currentTimeMillis();
        }
    }

    public static long currentServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static boolean isFromChina() {
        String id = TimeZone.getDefault().getID();
        if ("Asia/Shanghai".equals(id) || "Asia/Chongqing".equals(id) || "Asia/Harbin".equals(id)
                || "Asia/Urumqi".equals(id) || "PRC".equals(id)) {
            return true;
        }
        return "CN".equals(Locale.getDefault().getCountry());
    }
}
