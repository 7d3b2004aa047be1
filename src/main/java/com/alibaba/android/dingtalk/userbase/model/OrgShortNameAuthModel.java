/*
 * Receives organization short-name authentication data by field id: a decoder calls decode once
 * per field with the id given in the FieldId annotations, and the switch stores the value in the
 * matching field.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgShortNameAuthModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer authStatus;          /* 认证状态*/
    @FieldId(2)
    public String authUrl;       /* 认证后链接*/

    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34422")) {
            change.ipc$dispatch("34422", new Object[]{this, Integer.valueOf(index), value});
            return;
        }
        // The case ids must match the FieldId annotations, unknown ids are dropped, and a value of
        // the wrong type makes the cast fail.
        switch (index) {
            case 1:
                authStatus = (Integer) value;
                break;
            case 2:
                authUrl = (String) value;
                break;

            default:
                break;
        }
    }
}
