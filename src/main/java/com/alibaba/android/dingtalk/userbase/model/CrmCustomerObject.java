/*
 * Holds a CRM customer summary and builds it from a CrmCustomerModel. fromIdlModel copies each
 * field, runs contactCount through ConvertVoUtil, and returns a non-null object even for a null
 * model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.CrmCustomerModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class CrmCustomerObject implements Serializable {
    private static transient IpChange $ipChange;
    public Integer contactCount;
    public String customerId;
    public String ext;
    public String formData;
    public String name;
    public String summary;
    public String valueData;

    public static CrmCustomerObject fromIdlModel(CrmCustomerModel model) {
        if (AndroidInstantRuntime.support($ipChange, "30805")) {
            return (CrmCustomerObject) $ipChange.ipc$dispatch("30805", new Object[]{model});
        }
        // With a null model every field stays null, including contactCount, since it is a boxed
        // Integer.
        CrmCustomerObject object = new CrmCustomerObject();
        if (model != null) {
            // convertInteger yields an int, which is autoboxed into the Integer field.
            object.contactCount = ConvertVoUtil.convertInteger(model.contactCount);
            object.customerId = model.customerId;
            object.name = model.name;
            object.summary = model.summary;
            object.valueData = model.valueData;
            object.formData = model.formData;
            object.ext = model.ext;
        }
        return object;
    }
}
