/*
 * Keeps a process-wide table of long cursors keyed by string, reached through the single instance
 * returned by getIns. Callers store values with setCursor and read them back with getCursor, which
 * gives 0 for a key never set. The three key constants name the server friend cursor and the
 * original and current local friend cursors.
 */
package com.alibaba.android.user.devset;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Dev setting helper. Manage cursor aspects
 */
public class DevSettingHelper {
    private static transient IpChange $ipChange;
    public static final String KEY_SERVER_FRIEND_CURSOR = "key_server_friend_cursor";
    public static final String ORIGINAL_LOCAL_FRIEND_CURSOR = "key_original_local_friend_cursor";
    public static final String CURRENT_LOCAL_FRIEND_CURSOR = "key_current_local_friend_cursor";

    /**
     * ConcurrentHashMap lets getCursor and setCursor run on different threads without extra
     * locking; it rejects null keys, so a null key throws NullPointerException.
     */
    private ConcurrentHashMap<String, Long> cursors = new ConcurrentHashMap<>();

    public static DevSettingHelper getIns() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64538")) {
            return (DevSettingHelper) change.ipc$dispatch("64538", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    public long getCursor(@NonNull String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64534")) {
            return ((Long) change.ipc$dispatch("64534", new Object[]{this, key})).longValue();
        }
        Long cursor = cursors.get(key);
        // A missing key reads as 0, so an unset cursor looks the same as one explicitly set to 0.
        return cursor == null ? 0 : cursor;
    }

    public void setCursor(@NonNull String key, long value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64544")) {
            change.ipc$dispatch("64544", new Object[]{this, key, value});
            return;
        }
        cursors.put(key, value);
    }

    /**
     * Private, so getIns is the only way to reach an instance.
     */
    private DevSettingHelper() {
    }

    /**
     * The instance is built when this holder class is first initialised, on the first getIns call,
     * and the JVM runs that initialisation once.
     */
    private static class InstanceHolder {
        private static DevSettingHelper instance = new DevSettingHelper();
    }
}
