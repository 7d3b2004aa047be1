/*
 * Wraps the single auth_code string that AuthConfirmModel carries under id 3; decode stores the
 * value only for id 1.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthConfirmAuthCodeModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String auth_code;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57896")) {
            ipChange.ipc$dispatch("57896", new Object[]{this, i, o});
            return;
        }
        // There is no default branch, so any other id falls through the switch and leaves
        // auth_code as it was.
        switch (i){
            case 1:
                this.auth_code = (String) o;
                break;
        }
    }
}
