/*
 * Tells whether a playlist line is a tag or comment rather than a segment path, which the m3u8
 * cache task uses to keep '#' lines out of its segment list.
 */
package com.alibaba.android.uc.service.video.videocache.cache;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class M3u8ParseUtils {

    private static transient IpChange $ipChange;

    /**
     * Any non-empty string starting with '#' returns true, because the first check covers every
     * longer prefix listed after it; null or empty returns false. For example "#EXTINF:10," gives
     * true and "seg1.ts" gives false.
     */
    public static boolean isStartWithTag(String str) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98399")) {
            return (Boolean) change.ipc$dispatch("98399", new Object[]{str});
        } else {
            if (!TextUtils.isEmpty(str)) {
                return str.startsWith("#") || str.startsWith("#EXT") || str.startsWith("#EXTM3U")
                    || str.startsWith("#EXTINF")
                    || str.startsWith("#EXT-X-TARGETDURATION") || str.startsWith("#EXT-X-MEDIA-SEQUENCE")
                    || str.startsWith("#EXT-X-KEY")
                    || str.startsWith("#EXT-X-PROGRAM-DATE-TIME")
                    || str.startsWith("#EXT-X-ALLOW-CACHE") || str.startsWith("#EXT-X-STREAM-INF")
                    || str.startsWith("#EXT-X-ENDLIST") || str.startsWith("#EXT-X-DISCONTINUITY");
            } else {
                return false;
            }

        }
    }
}
