/*
 * Carries one page of speech entries with a version value and a hasMore flag, filled by Gson or
 * built directly through the three-argument constructor.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * description:查询直播间发言列表数据结构DTO
 */
public class LiveSpeechListDTO {

    private static transient IpChange $ipChange;

    @SerializedName("version")
    private long version;

    @SerializedName("list")
    private List<LiveSpeechDTO> list;

    @SerializedName("hasMore")
    private boolean hasMore;

    public List<LiveSpeechDTO> getList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88693")) {
            return (java.util.List) change.ipc$dispatch("88693", new Object[]{this});
        }
        // Never returns null: a missing list becomes the shared immutable empty list, so callers
        // can iterate without a check.
        return list == null ? Collections.<LiveSpeechDTO>emptyList() : list;
    }

    public long getVersion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88694")) {
            return ((Long) change.ipc$dispatch("88694", new Object[]{this})).longValue();
        }
        return version;
    }

    public boolean isHasMore() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88695")) {
            return ((Boolean) change.ipc$dispatch("88695", new Object[]{this})).booleanValue();
        }
        return hasMore;
    }

    public LiveSpeechListDTO() {
    }

    /**
     * Argument order is version, hasMore, list, unlike the field order; the list reference is
     * stored as passed and may be null.
     */
    public LiveSpeechListDTO(long version, boolean hasMore, List<LiveSpeechDTO> list) {
        this.version = version;
        this.list = list;
        this.hasMore = hasMore;
    }
}
