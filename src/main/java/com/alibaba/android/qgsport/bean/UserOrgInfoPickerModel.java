/*
 * Wraps an organization's corpId, orgId and name for a picker view, built empty or copied from an
 * OrgInfoObject. The picker shows the organization name through getPickerViewText.
 */
package com.alibaba.android.qgsport.bean;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.contrarywind.interfaces.IPickerViewData;

public class UserOrgInfoPickerModel implements IPickerViewData {
    /**
     * 钉钉corpId
     */
    private String corpId;
    /**
     * 公司ID
     */
    private long orgId;
    /**
     * 公司名字
     */
    private String orgName;

    public UserOrgInfoPickerModel() {
    }

    /**
     * Copies the three fields directly, so a null object throws NullPointerException.
     */
    public UserOrgInfoPickerModel(OrgInfoObject object) {
        this.orgId = object.orgId;
        this.corpId = object.corpId;
        this.orgName = object.orgName;
    }


    public String getCorpId() {
        return corpId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /*
     返回该model在选择器中展示的文字
     */
    @Override
    public String getPickerViewText() {
        // Returns null if no name was set, for example after the no-argument constructor.
        return this.orgName;
    }
}
