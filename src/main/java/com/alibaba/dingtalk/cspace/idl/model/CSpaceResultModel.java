/*
 * Generic call result: a Long result code, a message and a CSpaceResultDataModel carrying the
 * payload. A full answer is therefore this object with its nested models inside data.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 返回结果model
 */
public final class CSpaceResultModel implements Marshal {

    private static transient IpChange $ipChange;

    /**
     * 每个接口需要调用的结果
     */
    @FieldId(1)
    public Long resultCode;
    @FieldId(2)
    public String resultMsg;
    @FieldId(3)
    public CSpaceResultDataModel data;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56980")) {
            change.ipc$dispatch("56980", new Object[]{this, tag, object});
            return;
        }
        // Tags other than 1 to 3 are ignored, and data stays null until tag 3 arrives.
        switch (tag) {
            case 1:
                resultCode = (Long) object;
                break;
            case 2:
                resultMsg = (String) object;
                break;
            case 3:
                data = (CSpaceResultDataModel) object;
                break;
        }
    }
}
