/*
 * Holds three Boolean flags, one per way of recovering a password, which decode fills from ids 1
 * to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 可用的找回密码方式
 */
public class FindPasswordWay implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 人脸识别是否可用
     */
    @FieldId(1)
    public Boolean faceWay;
    /**
     * alipay方式是否可用
     */
    @FieldId(2)
    public Boolean alipayWay;
    /**
     * 紧急联系人是否可用
     */
    @FieldId(3)
    public Boolean emergencyContactWay;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26657")) {
            $ipChange.ipc$dispatch("26657", new Object[]{this, seq, val});
            return;
        }
        // A flag that was never sent stays null, and callers must treat that apart from false
        // before unboxing. Ids above 3 are ignored.
        if (seq == 1)
            this.faceWay = (Boolean)val;
        else if (seq == 2)
            this.alipayWay = (Boolean)val;
        else if (seq == 3)
            this.emergencyContactWay = (Boolean)val;
    }

}
