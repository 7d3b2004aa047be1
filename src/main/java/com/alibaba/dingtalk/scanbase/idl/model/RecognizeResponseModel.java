/*
 * IDL wire model for a recognition response: decode stores field 1 as the list of CardInfo entries
 * and ignores every other id.
 */
package com.alibaba.dingtalk.scanbase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RecognizeResponseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<CardInfo> infos;

    /**
     * The cast to List<CardInfo> is unchecked, so a list with wrong element types fails only
     * later, when an element is read as CardInfo.
     */
    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1092")) {
            ipChange.ipc$dispatch("1092", new Object[]{this, i, o});
        } else if (i == 1) {
            infos = (List<CardInfo>) o;
        }
    }
}
