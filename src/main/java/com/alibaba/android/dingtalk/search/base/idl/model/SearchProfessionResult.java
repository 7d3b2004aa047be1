/*
 * Wraps the list of SearchProfessionModel entries a search returns, which decode stores under
 * field id 1.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class SearchProfessionResult implements Marshal {
    private static transient IpChange $ipChange;

    public SearchProfessionResult() {
    }

    @FieldId(1)
    public List<SearchProfessionModel> modelList;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7237")) {
            ipChange.ipc$dispatch("7237", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
        } else {
            // Any id but 1 is ignored; because the List cast is unchecked, non-model elements are
            // only caught when the list is read.
            this.modelList = (List) obj;
        }
    }
}
