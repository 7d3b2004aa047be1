package com.alibaba.android.uc.service.video.videocache;

/**
 * Kind of a media source, told by its file extension. The name is the lower-case extension, as it
 * is matched against the end of a URL and reported in the play statistics.
 */
public enum VideoType {
    MP4("mp4"),
    M3U8("m3u8"),
    MP3("mp3"),
    UNKNOWN("unknown");

    private final String name;

    VideoType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
