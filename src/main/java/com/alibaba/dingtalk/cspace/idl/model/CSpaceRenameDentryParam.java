/*
 * Holds a rename request: the new name, the target id as a String and its space id as a Long, each
 * set by decode from tags 1 to 3.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceRenameDentryParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String nameNew;

    @FieldId(2)
    public String id;

    @FieldId(3)
    public Long spaceId;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56945")) {
            change.ipc$dispatch("56945", new Object[]{this, tag, object});
            return;
        }

        // Other tags hit default and change nothing. When the static hook claims the call, this
        // switch is not reached.
        switch (tag) {
            case 1:
                nameNew = (String) object;
                break;
            case 2:
                id = (String) object;
                break;
            case 3:
                spaceId = (Long) object;
                break;
            default:
                break;
        }
    }
}
