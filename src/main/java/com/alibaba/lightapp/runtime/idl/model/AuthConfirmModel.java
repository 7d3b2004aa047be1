/*
 * Response shape with an Integer status, a message and an AuthConfirmAuthCodeModel payload, which
 * decode assigns by ids 1 to 3. The payload must already be decoded into that type when passed in,
 * because case 3 only casts and stores it.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthConfirmModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer status;

    @FieldId(2)
    public String message;

    @FieldId(3)
    public AuthConfirmAuthCodeModel data;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57907")) {
            ipChange.ipc$dispatch("57907", new Object[]{this, i, o});
            return;
        }
        // Uses break instead of return; since no code follows the switch, the effect is the same,
        // and unknown ids change nothing.
        switch (i){
            case 1:
                this.status = (Integer) o;
                break;
            case 2:
                this.message = (String) o;
                break;
            case 3:
                this.data = (AuthConfirmAuthCodeModel) o;
                break;
        }
    }
}
