/*
 * Records an organization change, holding its time, a brief text, the org id and three boolean
 * change flags, and builds it from the OrganizationChangeModel IDL type. All fields carry Gson's
 * Expose annotation, and the class is Serializable.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationChangeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrganizationChangeObject implements Serializable {

    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -4494231490934452399L;

    @Expose
    public long time;
    @Expose
    public String brief;
    @Expose
    public long orgId;
    @Expose
    public boolean isLevelChange;
    @Expose
    public boolean userRightsChange;
    @Expose
    public boolean crmChange;

    public static OrganizationChangeObject fromIDLModel(OrganizationChangeModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34515")) {
            return (OrganizationChangeObject) change.ipc$dispatch("34515", new Object[]{model});
        }
        // The object is created before the null check, so a null model yields zero time and orgId,
        // a null brief and all three flags false.
        OrganizationChangeObject vo = new OrganizationChangeObject();

        if (model != null) {
            // Boxed longs and booleans pass through ConvertVoUtil so they fit the primitive
            // fields, and brief is copied as a reference.
            vo.time = ConvertVoUtil.convertLong(model.time);
            vo.brief = model.brief;
            vo.orgId = ConvertVoUtil.convertLong(model.orgId);
            vo.isLevelChange = ConvertVoUtil.convertBoolean(model.isLevelChange);
            vo.userRightsChange = ConvertVoUtil.convertBoolean(model.userRightsChange);
            vo.crmChange = ConvertVoUtil.convertBoolean(model.crmChange);
        }
        return vo;
    }
}
