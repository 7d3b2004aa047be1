/*
 * Collects the organizations tied to a group, all as OrgIdNameModel items decoded from IDL data.
 * They are sorted into inner, owner, member and service lists, plus single inner-service and
 * department entries. decode gets each field by its @FieldId number, 1 to 6, and stores the
 * already decoded objects by cast. GroupTagOrgIdsModel holds the first three lists in the same
 * form for a single tag.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 群组织id
 */

public final class GroupOrgIdsModel implements Marshal {
    private static transient IpChange $ipChange;

    public GroupOrgIdsModel() {}

    /** inner组织id列表 */
    @FieldId(1)
    public List<OrgIdNameModel> innerOrgIds;

    /** owner组织id列表 */
    @FieldId(2)
    public List<OrgIdNameModel> ownerOrgIds;

    /** member组织id列表 */
    @FieldId(3)
    public List<OrgIdNameModel> memberOrgIds;

    /** service组织id列表 */
    @FieldId(4)
    public List<OrgIdNameModel> serviceOrgIds;

    /** innerService组织id */
    @FieldId(5)
    public OrgIdNameModel innerServiceOrgId;

    /** 部门群组织id */
    @FieldId(6)
    public OrgIdNameModel deptServiceOrgId;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler receives this, identifier and value, and the switch does
        // not run.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78403")){
            ipChange$$.ipc$dispatch("78403",new Object[]{this, identifier, value});
            return;
        }
        // List casts are unchecked, so a list of another element type is stored without error.
        // Unknown identifiers are ignored.
        switch (identifier) {
            case 1: //field innerOrgIds
                this.innerOrgIds = (List<OrgIdNameModel>) value;
                break;
            case 2: //field ownerOrgIds
                this.ownerOrgIds = (List<OrgIdNameModel>) value;
                break;
            case 3: //field memberOrgIds
                this.memberOrgIds = (List<OrgIdNameModel>) value;
                break;
            case 4: //field serviceOrgIds
                this.serviceOrgIds = (List<OrgIdNameModel>) value;
                break;
            case 5: //field innerServiceOrgId
                this.innerServiceOrgId = (OrgIdNameModel) value;
                break;
            case 6: //field deptServiceOrgId
                this.deptServiceOrgId = (OrgIdNameModel) value;
                break;
        }
    }
}
