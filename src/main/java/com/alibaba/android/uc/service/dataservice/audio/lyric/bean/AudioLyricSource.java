/*
 * Describes a lyric request: which item ids, where to load lyrics from, their format and a trace
 * id; AudioLyricModel may narrow itemIds to the ids it has not cached.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.bean;

import com.calteno.open.audio.data.lyric.LyricContentFormat;
import com.calteno.open.audio.data.lyric.LyricSourceType;

import java.util.List;

public class AudioLyricSource {
    public List<String>         itemIds;
    public String               lyricData;
    public LyricSourceType      lyricSourceType;
    public LyricContentFormat   lyricContentFormat;

    public String traceId;
}
