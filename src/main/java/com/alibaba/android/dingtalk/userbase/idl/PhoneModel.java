/*
 * Holds a phone number as two strings, the country code and the number, filled by decode for tags
 * 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 手机号号码结构定义
 *
 */
public final class PhoneModel implements Marshal {

    @FieldId(1)
    public String countryCode;
    @FieldId(2)
    public String phoneNumber;

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28802")) {
            change.ipc$dispatch("28802", new Object[]{PhoneModel.this, tag, obj});
            return;
        }
        // Both parts are stored exactly as received. decode does no trimming, joining or
        // validation, and an absent tag leaves that part null.
        switch (tag) {
            case 1:
                this.countryCode = (String) obj;
                break;
            case 2:
                this.phoneNumber = (String) obj;
                break;
        }
    }

    private static transient IpChange $ipChange;
}
