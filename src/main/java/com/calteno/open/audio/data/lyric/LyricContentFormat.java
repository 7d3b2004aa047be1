/*
 * Lyric text formats; PlayItem defaults to UNKNOWN and parcels the value by ordinal, so the
 * constant order matters.
 */
package com.calteno.open.audio.data.lyric;

/**
 * Audio歌词内容格式
 */

public enum LyricContentFormat {
    UNKNOWN,
    TEXT,
    LRC
}
