/*
 * Holds one profession entry from a search, a code and a name, filled through decode by field ids
 * 1 and 2.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SearchProfessionModel implements Marshal {
    private static transient IpChange $ipChange;

    public SearchProfessionModel() {
    }

    @FieldId(1)
    public String code;

    @FieldId(2)
    public String name;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7176")) {
            ipChange.ipc$dispatch("7176", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Each case casts to String, so a non-string value throws ClassCastException; ids other
        // than 1 and 2 are ignored.
        switch (i) {
            case 1:
                this.code = (String) obj;
                return;
            case 2:
                this.name = (String) obj;
                return;
            default:
                return;
        }
    }
}
