/*
 * Holds the reply to a conference-deletion request as a result code and a cause. decode picks the
 * target field with nested checks instead of a switch.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * @Description 删除会议列表返回体model
 */
final public class UniVideoConferenceDeleteResultModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 调用结果返回code
     */
    @FieldId(1)
    public Integer code;

    /**
     * 失败时对应的原因cause
     */
    @FieldId(2)
    public String cause;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60853")) {
            ipChange.ipc$dispatch("60853", new Object[]{this, seq, value});
            return;
        }
        // Number 1 goes to code and number 2 goes to cause. For example, seq 2 skips the inner
        // return and sets cause, while seq 3 returns without any change.
        if (seq != 1) {
            if (seq != 2) {
                return;
            }
            cause = (String) value;
            return;
        }
        code = (Integer) value;
    }
}
