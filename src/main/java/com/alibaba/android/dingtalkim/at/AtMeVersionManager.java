/*
 * Stores two per-user preferences, the highest version number seen and a boolean new-@ flag, and
 * tells registered AtMeListener objects when the flag changes. getInstance creates one instance
 * lazily with double-checked locking. Listener callbacks run on whatever thread calls setAtNew.
 */
package com.alibaba.android.dingtalkim.at;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

import java.util.HashSet;

public class AtMeVersionManager {
    private static volatile AtMeVersionManager instance = null;
    /**
     * A HashSet, so registering the same listener twice keeps a single entry.
     */
    private HashSet<AtMeListener> listeners = new HashSet<>();
    public static AtMeVersionManager getInstance() {
        if (instance == null) {
            synchronized (AtMeVersionManager.class) {
                if (instance == null) {
                    instance = new AtMeVersionManager();
                }
            }
        }
        return instance;
    }

    private AtMeVersionManager(){

    }

    public long getVersion() {
        return PreferenceUtils.getUserLong("pref_key_at_me_version", 0L);
    }

    public boolean hasNew() {
        return PreferenceUtils.getUserBoolean("pref_at_me_new", false);
    }

    public void registerAtMeListener(AtMeListener listener) {
        listeners.add(listener);
    }

    public void saveVersion(final long version) {

        // The version only moves forward: with a stored 5, saving 0, 3 or 5 is ignored, while 7 is
        // stored.
        if (version <= 0L) {
            return;
        }
        long current = PreferenceUtils.getUserLong("pref_key_at_me_version");
        if (version <= current) {
            return;
        }
        PreferenceUtils.setUserLong("pref_key_at_me_version", version);
    }
    public void setAtNew(boolean atNew) {
        // Comparing with the stored flag means that setting the same value again fires no
        // callbacks.
        if (atNew == hasNew()) {
            return;
        }
        PreferenceUtils.setUserBoolean("pref_at_me_new", atNew);
        if (listeners.size() > 0) {
            for (AtMeListener listener : listeners) {
                if (listener != null) {
                    listener.atMeStatusChange(atNew);
                }
            }
        }
    }

    public void unRegisterAtMeListener(AtMeListener listener) {
        listeners.remove(listener);
    }
}
