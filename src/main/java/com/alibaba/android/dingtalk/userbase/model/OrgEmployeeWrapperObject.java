/*
 * Holds one page of OrgEmployeeObject results together with a total count and a flag for whether
 * more results are available, filled from an OrgEmployeeModelList by fromIDLModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgEmployeeWrapperObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 8843727224443272964L;

    public boolean hasMore;
    public List<OrgEmployeeObject> orgEmployeeObjectList;
    public int totalCount;

    /**
     * Replaces the list with a fresh one and returns this. The argument and its values list must
     * be non-null. A null entry in values becomes a null element, because
     * OrgEmployeeObject.fromIDLModel returns null for it.
     */
    public OrgEmployeeWrapperObject fromIDLModel(OrgEmployeeModelList orgEmployeeModelList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33451")) {
            return (OrgEmployeeWrapperObject) change.ipc$dispatch("33451", new Object[]{this, orgEmployeeModelList});
        }
        this.totalCount = orgEmployeeModelList.totalCount;
        this.orgEmployeeObjectList = new ArrayList();
        for (OrgEmployeeModel orgEmployeeModel : orgEmployeeModelList.values) {
            this.orgEmployeeObjectList.add(new OrgEmployeeObject().fromIDLModel(orgEmployeeModel));
        }
        this.hasMore = ConvertVoUtil.convertBoolean(orgEmployeeModelList.hasMore);
        return this;
    }
}
