/*
 * Holds two string results, certifyId and redirectUrl, which decode stores by field id 1 or 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * This class is not declared final, so it can be subclassed and decode overridden.
 */
public class FaceModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String certifyId;
    @FieldId(2)
    public String redirectUrl;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26562")) {
            $ipChange.ipc$dispatch("26562", new Object[]{this, seq, val});
            return;
        }
        // Any id other than 1 or 2 is ignored. A null value clears the matching string.
        if (seq == 1)
            this.certifyId = (String)val;
        else if (seq == 2)
            this.redirectUrl = (String)val;
    }

}
