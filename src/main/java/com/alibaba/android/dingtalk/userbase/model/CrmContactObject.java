/*
 * Holds a CRM contact, including its customer link, state code and a list of extension properties,
 * and builds it from a CrmContactModel. The conversion creates a fresh object and copies string
 * fields directly. It converts uid through ConvertVoUtil and each extension property through
 * OrgExtPropertyObject.fromIDLModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.CrmContactModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgExtPropertyModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrmContactObject implements Serializable {
    private static transient IpChange $ipChange = null;
    private static final long serialVersionUID = -4908426337547990999L;
    public String avatarMediaId;
    public List<OrgExtPropertyObject> contactExtPropertyList;
    public String contactId;
    public String customerId;
    public String customerName;
    public String data;
    public String mobile;
    public String name;
    public String stateCode;
    public Long uid;

    /**
     * Although this is an instance method, the receiver's fields are neither read nor changed; the
     * result is always a new object. A null model yields one with all fields null.
     */
    public CrmContactObject fromIDLModel(CrmContactModel model) {
        if (AndroidInstantRuntime.support($ipChange, "30778")) {
            return (CrmContactObject) $ipChange.ipc$dispatch("30778", new Object[]{this, model});
        }
        CrmContactObject contactObject = new CrmContactObject();
        if (model != null) {
            contactObject.avatarMediaId = model.avatarMediaId;
            contactObject.customerName = model.customerName;
            contactObject.contactId = model.contactId;
            contactObject.name = model.name;
            contactObject.mobile = model.mobile;
            contactObject.stateCode = model.stateCode;
            contactObject.uid = ConvertVoUtil.getModelLong(model.uid);
            // Properties are converted one by one in list order. A null source list leaves the
            // field null rather than an empty list.
            if (model.contactExtPropertyList != null) {
                List<OrgExtPropertyObject> list = new ArrayList<>();
                for (OrgExtPropertyModel orgExtPropertyModel : model.contactExtPropertyList) {
                    list.add(OrgExtPropertyObject.fromIDLModel(orgExtPropertyModel));
                }
                contactObject.contactExtPropertyList = list;
            }
            contactObject.customerId = model.customerId;
            contactObject.data = model.data;
        }
        return contactObject;
    }
}
