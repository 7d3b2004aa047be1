/*
 * Result of a monitor call in three fields: a success flag, an error code and an error message.
 * decode sets one field per call by tag, unless the static $ipChange hook accepts the key and
 * takes the call.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * cspace monitor result model
 */
public final class CSpaceMonitorResultModel implements Marshal {

    private static transient IpChange $ipChange;

    //是否成功
    @FieldId(1)
    public Boolean success;

    //错误码
    @FieldId(2)
    public Integer errorCode;

    //错误信息
    @FieldId(3)
    public String errorMessage;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56898")) {
            change.ipc$dispatch("56898", new Object[]{this, tag, object});
            return;
        }
        // No default branch: tags other than 1 to 3 leave every field unchanged.
        switch (tag) {
            case 1:
                success = (Boolean) object;
                break;
            case 2:
                errorCode = (Integer) object;
                break;
            case 3:
                errorMessage = (String) object;
                break;
        }
    }
}
