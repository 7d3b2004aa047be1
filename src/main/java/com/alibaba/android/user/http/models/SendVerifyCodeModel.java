/*
 * Holds a mobile number and two int codes, bizType and viaType, whose meaning is not fixed here;
 * decode maps indices 1 to 3 onto these fields.
 */
package com.alibaba.android.user.http.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class SendVerifyCodeModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String mobile = null;
    @FieldId(2)
    public int bizType = 0;
    @FieldId(3)
    public int viaType = 0;

    public SendVerifyCodeModel(String mobile, int bizType, int viaType) {
        this.mobile = mobile;
        this.bizType = bizType;
        this.viaType = viaType;
    }

    public SendVerifyCodeModel() {

    }

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65182")) {
            $ipChange.ipc$dispatch("65182", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // For indices 2 and 3 the value must be an Integer, which is unboxed into an int field, so
        // null there throws NullPointerException instead of storing zero.
        switch (index) {
            case 1:
                mobile = (String) object;
                break;
            case 2:
                bizType = (Integer) object;
                break;
            case 3:
                viaType = (Integer) object;
                break;
        }
    }
}
