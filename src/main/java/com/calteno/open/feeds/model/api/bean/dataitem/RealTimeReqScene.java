/*
 * Carries a real-time request setting: an on/off flag, a play time and a play-time-type code. They
 * are read from the JSON keys "enable", "play_time" and "play_time_type" and written back under
 * the same keys. The type codes 0 and 1 match the constants in PlayTimeType, but the field is a
 * plain int and nothing here checks its range. Each method first consults the static $ipChange
 * hook with its own string key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeReqScene implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    // 实时请求开关
    private boolean realTimeEnable;
    // 播放时长
    private int     playTime;
    // 时长类型，0：真实，1：倍速转换
    private int     playTimeType;

    
    public int getPlayTime() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27467")) {
            return ((Integer) localIpChange.ipc$dispatch("27467", new Object[]{this}));
        }
        return this.playTime;
    }

    
    public int getPlayTimeType() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27476")) {
            return ((Integer) localIpChange.ipc$dispatch("27476", new Object[]{this}));
        }
        return this.playTimeType;
    }

    
    public boolean isRealTimeEnable() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27483")) {
            // The dispatcher's result is cast to Boolean and unboxed, so it must return a non-null
            // Boolean for this key.
            return ((Boolean) localIpChange.ipc$dispatch("27483", new Object[]{this}))
                    .booleanValue();
        }
        return this.realTimeEnable;
    }

    /**
     * A null object is skipped and the prior values are kept. Otherwise all three fields are
     * overwritten, defaulting to false, 0 and 0 when their keys are missing.
     */
    @Override
    public void parseFrom(JSONObject in) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime.support(localIpChange, "27507")) {
            localIpChange.ipc$dispatch("27507", new Object[]{this, in});
            return;
        }
        if (in != null) {
            // optBoolean accepts true or the string "true" in any letter case. Any other value,
            // including 1, gives false.
            this.realTimeEnable = in.optBoolean("enable");
            this.playTime = in.optInt("play_time");
            // play_time_type is not range-checked, so a value other than 0 or 1 is stored as it
            // is.
            this.playTimeType = in.optInt("play_time_type");
        }
    }

    
    public void setPlayTime(int playTime) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27525")) {
            localIpChange.ipc$dispatch("27525", new Object[]{this, Integer.valueOf(playTime)});
            return;
        }
        this.playTime = playTime;
    }

    
    public void setPlayTimeType(int playTimeType) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27570")) {
            localIpChange.ipc$dispatch("27570", new Object[]{this, Integer.valueOf(playTimeType)});
            return;
        }
        this.playTimeType = playTimeType;
    }

    
    public void setRealTimeEnable(boolean realTimeEnable) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27577")) {
            localIpChange.ipc$dispatch("27577", new Object[]{this, Boolean.valueOf(realTimeEnable)});
            return;
        }
        this.realTimeEnable = realTimeEnable;
    }

    /**
     * putOpt is given boxed values that are never null, so all three keys are always written.
     */
    @Override
    public JSONObject serializeTo()
            throws JSONException {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27518")) {
            return ((JSONObject) localIpChange.ipc$dispatch("27518", new Object[]{this}));
        }
        JSONObject json = new JSONObject();
        json.putOpt("enable", Boolean.valueOf(this.realTimeEnable));
        json.putOpt("play_time", Integer.valueOf(this.playTime));
        json.putOpt("play_time_type", Integer.valueOf(this.playTimeType));
        return json;
    }
}
