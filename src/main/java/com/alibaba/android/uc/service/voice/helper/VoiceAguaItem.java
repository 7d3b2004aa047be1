/*
 * Data holder that GsonUtil fills from the listen-news config JSON; each public field takes the
 * JSON key named in its SerializedName.
 */
package com.alibaba.android.uc.service.voice.helper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

/**
 * A key absent from the JSON leaves its String field null and its int field 0. VoiceAguaHelper
 * treats a 0 count limit as unset and an absent entrance as off.
 */
public class VoiceAguaItem {
    private static transient IpChange $ipChange;

    /**
     * 听新闻入口开关 '1'开启 '0'关闭
     */
    @SerializedName("audio_list_entrance")
    public String audioListEntrance;

    /**
     * 刷新间隔
     */
    @SerializedName("audio_list_cache_time")
    public int audioListCacheTime;

    /**
     * 内容列表缓存个数
     */
    @SerializedName("audio_list_cache_count")
    public int audioListCacheCount;

    /**
     * 听新闻tab内容列表的内容项上限
     */
    @SerializedName("audio_list_count_limit")
    public int audioListCountLimit;

    @Override
    public String toString() {
        final IpChange $ipChange = VoiceAguaItem.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98673")) return (String) $ipChange.ipc$dispatch("98673", new Object[]{this});
        // Prints all four fields, quoting the entrance string, so one config can be shown whole.
        return "VoiceAguaItem{" +
                "audioListEntrance='" + audioListEntrance + '\'' +
                ", audioListCacheTime=" + audioListCacheTime +
                ", audioListCacheCount=" + audioListCacheCount +
                ", audioListCountLimit=" + audioListCountLimit +
                '}';
    }
}
