/*
 * Request parameters for pulling a user's multi-person video conference list: the caller's uid and
 * a pull type. decode fills one of the two fields for each call.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * @Description 拉取多人视频会议列表参数model
 */
public final class MultiVideoConferencePullListModel implements Marshal {
    /**
     * Static hook consulted first by decode.
     */
    private static transient IpChange $ipChange;

    /**
     * 调用方uid
     */
    @FieldId(1)
    public Long userId;

    /**
     * 拉取类型
     */
    @FieldId(2)
    public Integer pullType;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60694")) {
            ipChange.ipc$dispatch("60694", new Object[]{this, seq, value});
            return;
        }
        // A null value leaves the field null, because casting null always succeeds. Field numbers
        // other than 1 and 2 are silently dropped.
        switch (seq) {
            case 1:
                userId = (Long) value;
                return;
            case 2:
                pullType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
