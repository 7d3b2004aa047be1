/*
 * Carries a form id and an app key, each set by decode from the number in its FieldId annotation.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MiniFormIdRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String formid;

    @FieldId(2)
    public String appkey;

    /**
     * decode(1, o) sets formid and decode(2, o) sets appkey. Any other number returns without
     * change.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58245")){
            $ipChange.ipc$dispatch("58245",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: formid = (String) o; break;
            case 2: appkey = (String) o; break;
            default: break;
        }
    }
}
