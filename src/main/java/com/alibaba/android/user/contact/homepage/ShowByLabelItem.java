package com.alibaba.android.user.contact.homepage;

/**
 * 以标签的形式显示
 */
public class ShowByLabelItem extends Component {

    private long mOrgId;
    private String mOrgName;

    public ShowByLabelItem(long orgId) {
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
        return ItemType.ShowByLabel.getValue();
    }

    public void setOrgId(long orgId) {
        this.mOrgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }
}
