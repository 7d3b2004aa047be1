/*
 * Holds the outcome of a check, a status code and an error message, each set through decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CheckResultModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(value = 1)
    public Integer status;
    /**
     * 检查失败的错误信息
     */
    @FieldId(value = 2)
    public String errorMessage;

    /**
     * Nested ifs route id 1 to status and id 2 to errorMessage. Every other id leaves both fields
     * unchanged, so status stays null when id 1 never arrives.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26236")) {
            if (i != 1) {
                if (i == 2) {
                    this.errorMessage = (String) obj;
                }
            } else {
                this.status = (Integer) obj;
            }
        } else {
            ipChange.ipc$dispatch("26236", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
