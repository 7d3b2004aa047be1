/*
 * Holds one ACL member entry: a member id string, a numeric member type and an organisation id.
 * decode fills it one field per call, and toString renders it as text. Both methods first offer
 * the call to the static $ipChange hook and run their own body only when the hook declines.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 空间ACL成员模型
 */
public final class CSpaceAclMemberModel implements Marshal {
    @FieldId(1)
    public String memberId;
    @FieldId(2)
    public Integer memberType;
    @FieldId(3)
    public Long orgId;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        // When support accepts this key, the receiver and boxed arguments go to ipc$dispatch, and
        // the assignment below is skipped.
        if (AndroidInstantRuntime.support(ipChange$, "57277")) {
            ipChange$.ipc$dispatch("57277", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Ids match the @FieldId numbers above. An unknown id is ignored, and a value of the wrong
        // type throws ClassCastException.
        if (fieldId == 1) {
            this.memberId = (String) value;
        } else if (fieldId == 2) {
            this.memberType = (Integer) value;
        } else if (fieldId == 3) {
            this.orgId = (Long) value;
        }
    }

    @Override
    public String toString() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57281")) {
            return (String) ipChange$.ipc$dispatch("57281", new Object[]{this});
        }
        // The output has the form CSpaceAclMemberModel{memberId='...', memberType=..., orgId=...},
        // and only the member id is quoted.
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("CSpaceAclMemberModel{memberId='").append(memberId).append('\'');
        builder.append(", memberType=").append(memberType);
        builder.append(", orgId=").append(orgId);
        builder.append('}');
        return builder.toString();
    }
}
