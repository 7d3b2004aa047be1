/*
 * Search result with an Integer count and a list of DingTalkPoiModel entries, decoded from field
 * numbers 1 and 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class PoiSearchResponseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer count;

    @FieldId(2)
    public List<DingTalkPoiModel> pois;

    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58509")) {
            change.ipc$dispatch("58509", new Object[]{this, index, value});
            return;
        }
        switch (index) {
            case 1:
                this.count = (Integer) value;
                break;
            case 2:
                // The cast does not check element types, and nothing here ties count to the list's
                // size, so both values are kept exactly as given.
                this.pois = (List<DingTalkPoiModel>) value;
                break;
            default:
                break;
        }
    }
}
