/*
 * Decodes one user's roles within an organization: an org id, a single role code and a list of
 * role codes, each stored as delivered.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 用户角色实体Model, 包含用户ID, 用来标识身份系统角色
 *
 */
public final class PartyUserRoleModel implements Marshal {
    @FieldId(1)
    public Long         orgId;
    @FieldId(2)
    public Integer      role;        // 用户角色: @see Const.PARTY_ROLE
    /**
     * Tags 2 and 3 are stored separately, and decode does not keep role and roles consistent with
     * each other.
     */
    @FieldId(3)
    public List<Integer>    roles;

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28655")) {
            change.ipc$dispatch("28655", new Object[]{PartyUserRoleModel.this, tag, obj});
            return;
        }
        switch (tag) {
            case 1:
                this.orgId = (Long) obj;
                break;
            case 2:
                this.role = (Integer) obj;
                break;
            case 3:
                // Because generic types are erased, the cast checks only that obj is a List. An
                // element of the wrong type fails later, when it is read as an Integer.
                this.roles = (List<Integer>) obj;
                break;
        }
    }

    private static transient IpChange $ipChange;
}
