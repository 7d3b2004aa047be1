/*
 * Wraps a single Integer type used as the conflict policy in CSpaceAddDentryParam's handle field;
 * decode sets it for id 1 only.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceConflictHandler implements Marshal {

    @FieldId(1)
    public Integer type;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.type = (Integer) object;
            break;
        }
    }
}
