/*
 * Holds an authorization outcome as a Boolean result and a String code, which decode stores from
 * ids 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LoginAuthModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     *  授权结果
     */
    @FieldId(1)
    public Boolean authResult;
    /**
     * 授权码
     */
    @FieldId(2)
    public String authCode;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"27171")) {
            $ipChange.ipc$dispatch("27171", new Object[]{this, seq, val});
            return;
        }
        // The two fields arrive in separate calls, so authCode may be set while authResult is
        // still null or false. decode checks neither.
        if (seq == 1)
            this.authResult = (Boolean)val;
        else if (seq == 2)
            this.authCode = (String)val;
    }

}
