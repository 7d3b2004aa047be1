/*
 * Holds one organization returned by a search, with its id, name and corp id, filled through
 * decode by the numeric ids of the FieldId annotations. SearchOrgResult carries a list of these.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 组织
 */
public final class SearchOrgModel implements Marshal {
    private static transient IpChange $ipChange;

    public SearchOrgModel() {
    }

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String corpId;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6965")) {
            ipChange.ipc$dispatch("6965", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Ids other than 1 to 3 are ignored, so extra fields in the payload cause no error.
        switch (i) {
            case 1:
                this.orgId = (Long) obj;
                return;
            case 2:
                this.name = (String) obj;
                return;
            case 3:
                this.corpId = (String) obj;
                return;
            default:
                return;
        }
    }
}
