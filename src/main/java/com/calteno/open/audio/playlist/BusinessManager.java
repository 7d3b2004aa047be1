/*
 * Keeps a process-wide registry of PlaylistManager instances so a cycle mode change can be pushed
 * to all of them at once. getInstance lazily builds the single instance with double-checked
 * locking on the class. PlaylistManager adds itself in its constructor and leaves through clear
 * via removeObserver. changeMode walks the registry, sets cycleMode on each manager's AudioConfig
 * and writes that config back.
 */
package com.calteno.open.audio.playlist;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;

import java.util.ArrayList;
import java.util.List;

public class BusinessManager {
    private static transient IpChange $ipChange;

    /**
     * Registered managers; add keeps entries unique by equals, so registering the same manager
     * twice leaves one entry.
     */
    private List<PlaylistManager> managers = new ArrayList<>();

    public static volatile BusinessManager sInstance;

    public static BusinessManager getInstance() {
        // When the runtime reports support for this key, the call goes to $ipChange and the body
        // is skipped; every method in this class opens with the same check.
        if (AndroidInstantRuntime.support($ipChange, "19765")) {
            return (BusinessManager) $ipChange.ipc$dispatch("19765", new Object[0]);
        }
        if (sInstance == null) {
            synchronized (BusinessManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances, and volatile on sInstance publishes the finished object
                // to other threads.
                if (sInstance == null) {
                    sInstance = new BusinessManager();
                }
            }
        }
        return sInstance;
    }

    public void add(PlaylistManager playlistManager) {
        if (AndroidInstantRuntime.support($ipChange, "19632")) {
            $ipChange.ipc$dispatch("19632", new Object[]{this, playlistManager});
            return;
        }
        if(!managers.contains(playlistManager)) {
            managers.add(playlistManager);
        }
    }

    public void changeMode(CycleMode cycleMode) {
        if (AndroidInstantRuntime.support($ipChange, "19639")) {
            $ipChange.ipc$dispatch("19639", new Object[]{this, cycleMode});
            return;
        }
        // A null mode is ignored, so no manager's config ever receives a null cycleMode from here.
        if(cycleMode == null) {
            return;
        }
        for(PlaylistManager manager : managers) {
            AudioConfig audioConfig = manager.getAudioConfig();
            // The config object is changed in place before being set again, so any other holder of
            // that same AudioConfig object sees the new mode too.
            audioConfig.cycleMode = cycleMode;
            manager.setAudioConfig(audioConfig);
        }

    }

    public void clear(PlaylistManager playlistManager) {
        if (AndroidInstantRuntime.support($ipChange, "19645")) {
            $ipChange.ipc$dispatch("19645", new Object[]{this, playlistManager});
            return;
        }
        if(managers != null) {
            managers.remove(playlistManager);
        }
    }
}
