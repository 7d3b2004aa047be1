/*
 * Holds one member of a space access-control list (a department, group, user or organisation, per
 * the type constants) and converts it to and from the service's CSpaceAclMemberModel.
 * convert2LocalModels and fromIDLModel build local models from service models, stamping each with
 * the caller's extend, owner and aclType values. convert2ServerModels and toIDLModel go the other
 * way and carry only org id, member id and type. compareTo orders members with owners first, then
 * extended ones, then by the rank from getMemberTypeCompareFlag.
 */
package com.alibaba.dingtalk.cspace.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclMemberModel;

import java.util.ArrayList;
import java.util.List;

public class AclMemberModel implements Comparable<AclMemberModel> {
    public static final int TYPE_MEMBER_DEPARTMENT = 0;
    public static final int TYPE_MEMBER_GROUP = 1;
    public static final int TYPE_MEMBER_ORG = 3;
    public static final int TYPE_MEMBER_USER = 2;
    private long aclType;
    private String avaImageUrl;
    private boolean dataComplete;
    private String displayName;
    private boolean extend;
    private boolean owner;
    private String memberId;
    private String orgId;
    private int type;
    /**
     * Defaults to true. No conversion method here changes it, and none sets displayName,
     * avaImageUrl or dataComplete either.
     */
    private boolean active = true;

    /**
     * Drops null entries, entries without a member id or type, and non-department entries whose id
     * is not positive, such as a user with id "0". A null or empty input yields an empty list,
     * never null. The three flags are applied alike to every member that is kept.
     */
    public static List<AclMemberModel> convert2LocalModels(List<CSpaceAclMemberModel> idlModels, boolean isExtend, boolean isOwner, long aclType) {
        List<AclMemberModel> localList = new ArrayList();
        if (idlModels != null && !idlModels.isEmpty()) {
            for (CSpaceAclMemberModel idlModel : idlModels) {
                if (idlModel != null && !TextUtils.isEmpty(idlModel.memberId) && idlModel.memberType != null) {
                    // Only departments may have a non-positive member id
                    if (ConvertVoUtil.convertInteger(idlModel.memberType) == 0 || ConvertVoUtil.toLong(idlModel.memberId) > 0) {
                        localList.add(fromIDLModel(idlModel, isExtend, isOwner, aclType));
                    }
                }
            }
        }
        return localList;
    }

    /**
     * Skips null models and models with an empty id, so unlike toIDLModel it never adds a null
     * entry to the result.
     */
    public static List<CSpaceAclMemberModel> convert2ServerModels(List<AclMemberModel> localModels) {
        List<CSpaceAclMemberModel> serverModels = new ArrayList();
        if (localModels != null && !localModels.isEmpty()) {
            for (AclMemberModel localModel : localModels) {
                if (localModel != null && !TextUtils.isEmpty(localModel.getId())) {
                    CSpaceAclMemberModel serverModel = new CSpaceAclMemberModel();
                    serverModel.orgId = ConvertVoUtil.toLong(localModel.getOrgID());
                    serverModel.memberId = localModel.getId();
                    serverModel.memberType = Integer.valueOf(localModel.getType());
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    /**
     * The org id is stored in its string form, so toIDLModel and convert2ServerModels have to
     * parse it back with ConvertVoUtil.toLong.
     */
    public static AclMemberModel fromIDLModel(CSpaceAclMemberModel idlModel, boolean isExtend, boolean isOwner, long aclType) {
        if (idlModel == null) {
            return null;
        }
        AclMemberModel model = new AclMemberModel();
        model.setId(idlModel.memberId);
        model.setType(ConvertVoUtil.convertInteger(idlModel.memberType));
        model.setOrgID(String.valueOf(idlModel.orgId));
        model.setExtend(isExtend);
        model.setOwner(isOwner);
        model.setAclType(aclType);
        return model;
    }

    public static CSpaceAclMemberModel toIDLModel(AclMemberModel aclMemberModel) {
        if (aclMemberModel == null) {
            return null;
        }
        CSpaceAclMemberModel idlModel = new CSpaceAclMemberModel();
        idlModel.orgId = ConvertVoUtil.toLong(aclMemberModel.getOrgID());
        idlModel.memberId = aclMemberModel.getId();
        idlModel.memberType = Integer.valueOf(aclMemberModel.getType());
        return idlModel;
    }

    public long getAclType() {
        return this.aclType;
    }

    public String getAvaImageUrl() {
        return this.avaImageUrl;
    }

    public String getDisPlayName() {
        return this.displayName;
    }

    public String getId() {
        return this.memberId;
    }

    /**
     * Ranks types for sorting as org 0, department 1, group 2 and user 3. Any other type gets -1
     * and so sorts ahead of orgs.
     */
    public int getMemberTypeCompareFlag() {
        if (this.type == 3) {
            return 0;
        }
        if (this.type == 0) {
            return 1;
        }
        if (this.type == 1) {
            return 2;
        }
        if (this.type == 2) {
            return 3;
        }
        return -1;
    }

    public String getOrgID() {
        return this.orgId;
    }

    public int getType() {
        return this.type;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isDataComplete() {
        return this.dataComplete;
    }

    public boolean isExtend() {
        return this.extend;
    }

    public boolean isOwner() {
        return this.owner;
    }

    public void setAclType(long aclType) {
        this.aclType = aclType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAvaImageUrl(String avaImageUrl) {
        this.avaImageUrl = avaImageUrl;
    }

    public void setDataComplete(boolean dataComplete) {
        this.dataComplete = dataComplete;
    }

    public void setDisPlayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    public void setId(String memberId) {
        this.memberId = memberId;
    }

    public void setOrgID(String orgId) {
        this.orgId = orgId;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null argument compares as equal. Owner status decides first, then extend, and the type
     * rank decides only when both match. For two non-owner, non-extended members, a group (rank 2)
     * and a user (rank 3) give 2 - 3 = -1, so the group comes first.
     */
    @Override
    public int compareTo(AclMemberModel another) {
        if (another == null) {
            return 0;
        }
        if (this.owner && !another.owner) {
            return -1;
        }
        if (!this.owner && another.owner) {
            return 1;
        }
        if (this.extend && !another.isExtend()) {
            return -1;
        }
        if (!this.extend && another.isExtend()) {
            return 1;
        }
        return getMemberTypeCompareFlag() - another.getMemberTypeCompareFlag();
    }
}
