/*
 * Holds one timed alternative for a filtered config entry, mapped from the JSON fields start_time,
 * end_time, data and sign. Its times arrive as strings, and AguaModelHelper parses them to longs.
 */
package com.alibaba.android.agua.model.bean.remote;

import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.JsonField;

/**
 * 远程候选项
 */
public class RemoteCandidate implements Cloneable {
    @JsonField(name = "start_time")
    public String startTime; //  开始时间
    @JsonField(name = "end_time")
    public String endTime;           //  结束时间
    @JsonField(name = "data")
    public String data;              //  内容
    @JsonField(name = "sign")
    public String sign;              //  内容签名


    @Override
    public RemoteCandidate clone() {

        try {
            return (RemoteCandidate) super.clone();
        } catch (CloneNotSupportedException e) {
            TraceUtil.errorAndMonitor("clone", e);
        }
        // This is reached only if cloning throws; the failure is reported, and a blank candidate
        // with every field null is returned instead of a copy.
        return new RemoteCandidate();
    }
}
