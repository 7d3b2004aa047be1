/*
 * Holds the list of CSpaceSpaceModel items from a space query, and decode sets it from tag 1 only.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceSpaceResultModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<CSpaceSpaceModel> items;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57019")) {
            change.ipc$dispatch("57019", new Object[]{this, tag, object});
            return;
        }
        // Any other tag is ignored. A null object sets items to null, not to an empty list.
        if (tag == 1) {
            items = (List<CSpaceSpaceModel>) object;
        }
    }
}
