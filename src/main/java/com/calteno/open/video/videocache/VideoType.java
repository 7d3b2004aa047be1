/*
 * Video kinds: MP4 gets a byte budget, others a fixed count.
 */
package com.calteno.open.video.videocache;

public enum VideoType {

    MP4,
    M3U8,
}
