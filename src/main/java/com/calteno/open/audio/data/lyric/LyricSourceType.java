/*
 * Lyric source options; PlayItem defaults to NONE and parcels the value by ordinal, so the
 * constant order matters.
 */
package com.calteno.open.audio.data.lyric;

/**
 * Audio歌词来源
 */

public enum LyricSourceType {
    NONE,
    SERVICE,
    URL,
    BOTH
}
