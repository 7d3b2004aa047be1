/*
 * PreloadInfoStorage that keeps nothing: writes are dropped and every look-up misses, so callers
 * behave as if no record was ever saved.
 */
package com.alibaba.android.uc.service.video.videocache.cache.sourcestorage;

import com.alibaba.android.uc.service.video.videocache.PreloadInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NoPreloadInfoStorage implements PreloadInfoStorage {
    private static transient IpChange $ipChange;

    /**
     * Does nothing, since there is nothing to remove.
     */
    @Override
    public void delete(String url) {
        //+++if_debug+++
        IpChange $ipChange = NoPreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98413")) {
            $ipChange.ipc$dispatch("98413", new Object[]{
                    this,url
            });
            return;
        }
        //---if_debug---

    }

    /**
     * Always returns null, so every URL looks as if it has no stored record.
     */
    @Override
    public PreloadInfo get(String url) {
        //+++if_debug+++
        IpChange $ipChange = NoPreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98414")) {
            return (PreloadInfo) $ipChange.ipc$dispatch("98414", new Object[]{
                    this,url
            });
        }
        //---if_debug---

        return null;
    }

    /**
     * Discards the record; a later get for the same URL still returns null.
     */
    @Override
    public void put(String url, PreloadInfo sourceInfo) {
        //+++if_debug+++
        IpChange $ipChange = NoPreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98415")) {
            $ipChange.ipc$dispatch("98415", new Object[]{
                    this,url,sourceInfo
            });
            return;
        }
        //---if_debug---

    }

    /**
     * Does nothing, since no resources are held, so it may be called any number of times.
     */
    @Override
    public void release() {
        //+++if_debug+++
        IpChange $ipChange = NoPreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98416")) {
            $ipChange.ipc$dispatch("98416", new Object[]{
                    this
            });
            return;
        }
        //---if_debug---

    }
}
