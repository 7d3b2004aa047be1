/*
 * Result of an extended entry call: a Long result code, a message and a list of
 * CSpaceResultDentryExtLockDataModel lock records, filled by decode per tag.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceResultDentryExtModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long resultCode;
    @FieldId(2)
    public String resultMsg;
    @FieldId(3)
    public List<CSpaceResultDentryExtLockDataModel> lockDataList;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56971")) {
            change.ipc$dispatch("56971", new Object[]{this, tag, object});
        } else {
            switch (tag) {
                case 1:
                    resultCode = (Long) object;
                    break;
                case 2:
                    resultMsg = (String) object;
                    break;
                case 3:
                    // Unchecked list cast, so element types are not verified. Tags outside 1 to 3
                    // are ignored.
                    lockDataList = (List<CSpaceResultDentryExtLockDataModel>) object;
                    break;
            }
        }
    }
}
