package com.calteno.open.video.videocache.cache;

import android.text.TextUtils;

public class M3u8ParseUtils {

    /**
     * Returns true for any line starting with "#", which covers every tag checked below. It
     * returns false for null, empty or other lines. The caller treats a false result on a
     * non-empty line as a segment path.
     */
    public static boolean isStartWithTag(String line) {
        if (TextUtils.isEmpty(line)) {
            return false;
        } else if(line.startsWith("#")) {
            return true;
        } else if(line.startsWith("#EXT")) {
            return true;
        } else if(line.startsWith("#EXTM3U")) {
            return true;
        } else if(line.startsWith("#EXTINF")) {
            return true;
        } else if(line.startsWith("#EXT-X-TARGETDURATION")) {
            return true;
        } else if(line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
            return true;
        } else if(line.startsWith("#EXT-X-KEY")) {
            return true;
        } else if(line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
            return true;
        } else if(line.startsWith("#EXT-X-ALLOW-CACHE")) {
            return true;
        // The EXT-X-STREAM-INF tag specifies a Variant Stream
        } else if(line.startsWith("#EXT-X-STREAM-INF")) {
            return true;
        // The EXT-X-ENDLIST tag ends the Playlist
        } else if(line.startsWith("#EXT-X-ENDLIST")) {
            return true;
        // The EXT-X-DISCONTINUITY tag indicates a discontinuity between the Media Segment that follows it and the one that preceded it.
        } else if(line.startsWith("#EXT-X-DISCONTINUITY")) {
            return true;
        }
        return false;
    }
    

}
