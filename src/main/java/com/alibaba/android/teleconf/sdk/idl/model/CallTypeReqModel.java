/*
 * Request passed to getSupportedCallType. It names one callee uid, the current call id, a
 * preferred type as an Integer, and for conferences a list of other callee uids.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CallTypeReqModel implements Marshal {
    private transient static IpChange $ipChange;
    // 被叫用户ID
    @FieldId(1)
    public Long calleeUid;

    // 当前通话ID
    @FieldId(2)
    public String cid;

    // 期望使用的通话方式
    @FieldId(3)
    public Integer preferType;

    // 会议场景中其他参与会议人的ID列表
    @FieldId(4)
    public List<Long> calleeUidList;

    public CallTypeReqModel() {
    }

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60286")) {
            $ipChange.ipc$dispatch("60286", new Object[]{this, fieldId, fieldValue});
        } else {
            // decode assigns fields by FieldId 1 to 4 and ignores any other id. ConferenceAPIImpl
            // rejects only a null model, so individual fields may still be null when the request
            // is sent.
            switch (fieldId) {
                case 1:
                    this.calleeUid = (Long) fieldValue;
                    break;
                case 2:
                    this.cid = (String) fieldValue;
                    break;
                case 3:
                    this.preferType = (Integer) fieldValue;
                    break;
                case 4:
                    this.calleeUidList = (List) fieldValue;
            }

        }
    }
}
