/*
 * Lock details for one entry: space id, dentry id, user id and whether to show a release-lock
 * button, each set by decode per tag.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceResultDentryExtLockDataModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long spaceId;
    @FieldId(2)
    public String dentryId;
    /**
     * uid is a Long here, while CSpaceOperatorModel keeps uid as a String.
     */
    @FieldId(3)
    public Long uid;
    @FieldId(4)
    public Boolean displayReleaseLockButton;


    @Override
    public void decode(int tag, Object object) {
        // Uses if/else instead of an early return, with the same effect: the switch runs only when
        // the hook does not take the call.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56962")) {
            change.ipc$dispatch("56962", new Object[]{this, tag, object});
        } else {
            switch (tag) {
                case 1:
                    spaceId = (Long) object;
                    break;
                case 2:
                    dentryId = (String) object;
                    break;
                case 3:
                    uid = (Long) object;
                    break;
                case 4:
                    displayReleaseLockButton = (Boolean) object;
                    break;
            }
        }
    }
}
