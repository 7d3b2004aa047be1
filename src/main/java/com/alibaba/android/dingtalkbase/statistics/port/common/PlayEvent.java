/*
 * Records one video playback: play id, player status, resolution, trigger, preload and auto flags,
 * and timing values. Fastjson writes each field under its JSONField name. eventId returns VIDEO's
 * code 1009.
 */
package com.alibaba.android.dingtalkbase.statistics.port.common;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PlayEvent implements IEvent {
    private static transient IpChange $ipChange;
    @JSONField(name = "play_id")
    public String playId;
    @JSONField(name = "player_status")
    public String playStatus;
    /**
     * The timing fields are long, so they serialize as JSON numbers and default to 0 when left
     * unset.
     */
    @JSONField(name = "duration")
    public long duration;
    @JSONField(name = "play_duration")
    public long playDuration;
    @JSONField(name = "seg_end_time")
    public long segEndTime;
    @JSONField(name = "item_resolution")
    public String resolution;
    @JSONField(name = "trigger")
    public String trigger;
    /**
     * Stored as int rather than boolean, so these flags appear as numbers in the JSON, not as true
     * or false.
     */
    @JSONField(name = "is_preload")
    public int isPreload;
    @JSONField(name = "is_auto")
    public int isAuto;

    @Override
    public int eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48674")) {
            return ((Integer) ipChange.ipc$dispatch("48674", new Object[]{this})).intValue();
        }
        return EventType.VIDEO.code;
    }
}
