/*
 * Holds two external-contact relation flags decoded by tag. Each value passes through
 * ConvertVoUtil.convertBoolean before it is stored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 人与我的关系
 */
public final class OrgRelationModel implements Marshal {
    @FieldId(1)
    public Boolean isInExternalContact;
    @FieldId(2)
    public Boolean isReverseExternalContact;


    @Override
    public void decode(int tag, Object obj) {
        // If $ipChange is accepted for this key, ipc$dispatch handles the call and the local
        // switch never runs.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28415")) {
            change.ipc$dispatch("28415", new Object[]{OrgRelationModel.this, tag, obj});
            return;
        }
        switch (tag) {
            case 1:
                // Unlike the plain casts in the sibling models, the Boolean goes through
                // ConvertVoUtil.convertBoolean. The field keeps whatever that helper returns, not
                // the raw object. Any tag other than 1 or 2 leaves both flags unchanged.
                isInExternalContact = ConvertVoUtil.convertBoolean((Boolean) obj);
                break;
            case 2:
                isReverseExternalContact = ConvertVoUtil.convertBoolean((Boolean) obj);
                break;
        }
    }


    private static transient IpChange $ipChange;
}
