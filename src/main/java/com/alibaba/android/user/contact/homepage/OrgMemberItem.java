package com.alibaba.android.user.contact.homepage;

/**
 * XXX于XX部门
 */
public class OrgMemberItem extends Component {

    private long mOrgId;
    private String mOrgName;


    public OrgMemberItem(long orgId) {
        this.mOrgId = orgId;
    }

    public long getOrgId() {
        return mOrgId;
    }

    public String getOrgName() {
        return mOrgName;
    }

    @Override
    public int getType() {
        return ItemType.OrgMember.getValue();
    }

    public void setOrgId(long orgId) {
        this.mOrgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }
}
