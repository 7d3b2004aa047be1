/*
 * A selectable organization entry for a picker view: the picker calls getPickerViewText for its
 * label, which returns the org name. Values come from an OrgInfoObject at construction or from the
 * setters. Each getter and setter reads or writes one of the three fields directly, unless the
 * handler takes over the call.
 */
package com.alibaba.android.user.settings.model;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * 组织选择器的数据项，展示文字为组织名称
 */
public class UserOrgInfoPickerModel implements IPickerViewData {
    /**
     * When AndroidInstantRuntime.support accepts this handler for a method's id, that method hands
     * its arguments to the handler instead of running its body.
     */
    private static transient IpChange $ipChange;

    /**
     * A primitive long, so it reads 0 when built with the no-argument constructor and never set.
     */
    private long orgId;
    private String corpId;
    private String orgName;

    public UserOrgInfoPickerModel(){

    }

    /**
     * The object must be non-null; its three values are copied as they are, including nulls.
     */
    public UserOrgInfoPickerModel(OrgInfoObject object) {
        this.orgId = object.orgId;
        this.corpId = object.corpId;
        this.orgName = object.orgName;
    }


    public String getCorpId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77903")) {
            return (String) change.ipc$dispatch("77903", new Object[]{this});
        }
        return corpId;
    }

    public long getOrgId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77907")) {
            return (Long) change.ipc$dispatch("77907", new Object[]{this});
        }
        return orgId;
    }

    public String getOrgName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77910")) {
            return (String) change.ipc$dispatch("77910", new Object[]{this});
        }
        return orgName;
    }

    /**
     * The label is the same value as getOrgName, so a null org name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77913")) {
            return (String) change.ipc$dispatch("77913", new Object[]{this});
        }
        return orgName;
    }

    public void setCorpId(String corpId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77916")) {
            change.ipc$dispatch("77916", new Object[]{this, corpId});
            return;
        }
        this.corpId = corpId;
    }

    public void setOrgId(long orgId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77918")) {
            change.ipc$dispatch("77918", new Object[]{this, orgId});
            return;
        }
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77920")) {
            change.ipc$dispatch("77920", new Object[]{this, orgName});
            return;
        }
        this.orgName = orgName;
    }


}
