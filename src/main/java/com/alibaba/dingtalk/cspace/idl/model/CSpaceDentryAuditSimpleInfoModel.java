/*
 * Per-user audit entry: a uid and a map from Integer keys to Boolean access flags, set through
 * decode by @FieldId number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CSpaceDentryAuditSimpleInfoModel implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Map<Integer, Boolean> isAccess;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.uid = (Long) object;
            break;
        case 2:
            // The map cast is unchecked, so key and value types are not verified here.
            this.isAccess = (Map<Integer, Boolean>)object;
            break;
        }
    }
}
