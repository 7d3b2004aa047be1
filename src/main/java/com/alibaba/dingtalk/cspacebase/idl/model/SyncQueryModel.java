/*
 * Holds a list of string excludes, nested as field 5 of SyncRequestModel.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class SyncQueryModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<String> excludes;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4205")) {
            ipChange.ipc$dispatch("4205", new Object[]{this, new Integer(i), obj});
        } else if (i == 1) {
            this.excludes = (List) obj;
        }
    }
}
