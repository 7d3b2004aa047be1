/*
 * Stand-in for com.aliyun.player.AliPlayerGlobalSettings (the maker's ApsaraVideo player SDK; not served).
 * Process-wide player settings, kept in memory.
 */
package com.aliyun.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AliPlayerGlobalSettings {
    private static volatile boolean sUseHttp2;
    private static final Map<Integer, Integer> sOptions = new ConcurrentHashMap<>();
    private static final Map<String, String> sDnsResolve = new ConcurrentHashMap<>();

    private AliPlayerGlobalSettings() {
    }

    public static void setUseHttp2(boolean use) {
        sUseHttp2 = use;
    }

    public static boolean isUseHttp2() {
        return sUseHttp2;
    }

    public static void setOption(int key, int value) {
        sOptions.put(key, value);
    }

    public static Integer getOption(int key) {
        return sOptions.get(key);
    }

    /** Pins "host:port" to the given ip list; an empty ip removes the pin. */
    public static void setDNSResolve(String hostAndPort, String ip) {
        if (hostAndPort == null) {
            return;
        }
        if (ip == null || ip.isEmpty()) {
            sDnsResolve.remove(hostAndPort);
        } else {
            sDnsResolve.put(hostAndPort, ip);
        }
    }

    public static String getDNSResolve(String hostAndPort) {
        return hostAndPort == null ? null : sDnsResolve.get(hostAndPort);
    }
}
