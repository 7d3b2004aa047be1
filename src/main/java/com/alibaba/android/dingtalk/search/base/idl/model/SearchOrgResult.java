/*
 * Wraps the list of organizations found by a search, which decode stores under field id 1.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class SearchOrgResult implements Marshal {
    private static transient IpChange $ipChange;

    public SearchOrgResult() {
    }

    @FieldId(1)
    public List<SearchOrgModel> orgModelList;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7026")) {
            ipChange.ipc$dispatch("7026", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
        } else {
            // Only id 1 is stored; every other id leaves orgModelList untouched, and the List cast
            // does not check element types.
            this.orgModelList = (List) obj;
        }
    }
}
