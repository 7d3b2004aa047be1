/*
 * Wraps one list of LiveEvenWheatStatusInfoModel entries, which decode fills when field id 1
 * arrives; any other id is dropped.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class ListApplyWheatUserResultModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<LiveEvenWheatStatusInfoModel> list;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26407")) {
            ipChange.ipc$dispatch("26407", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i == 1) {
            // The raw List cast only checks that the value is a List; element types are not
            // verified until elements are read.
            this.list = (List) o;
        }
    }
}
