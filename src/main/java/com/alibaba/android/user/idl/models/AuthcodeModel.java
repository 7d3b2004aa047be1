/*
 * Holds bizId, authcode, a Long uid and a Boolean passed; decode copies one value per call into
 * the field whose @FieldId matches the index.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuthcodeModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String  bizId;
    @FieldId(2)
    public String  authcode;
    @FieldId(3)
    public Long    uid;
    @FieldId(4)
    public Boolean passed;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65195")) {
            $ipChange.ipc$dispatch("65195", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // uid requires a Long: an Integer passed for index 3 fails the cast, because Java does not
        // convert between wrapper types.
        switch (index) {
            case 1:
                bizId = (String) object;
                break;
            case 2:
                authcode = (String) object;
                break;
            case 3:
                uid = (Long) object;
                break;
            case 4:
                passed = (Boolean) object;
                break;
        }
    }
}
