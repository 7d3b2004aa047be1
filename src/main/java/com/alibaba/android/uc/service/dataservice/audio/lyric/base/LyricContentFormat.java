/*
 * Formats that lyric content can take: unknown, plain text or LRC timed lyrics.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.base;

public enum LyricContentFormat {
    UNKNOWN, TEXT, LRC
}
