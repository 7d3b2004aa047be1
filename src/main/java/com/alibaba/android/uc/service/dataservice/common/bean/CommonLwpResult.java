/*
 * Holds the status, message and data of an LWP reply under their fastjson names, and decides
 * whether the reply counts as success.
 */
package com.alibaba.android.uc.service.dataservice.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommonLwpResult {

    public static final int REQUEST_COMMON_SHOW_TIPS = -1;
    public static final int REQUEST_OK = 0;
    private static transient IpChange $ipChange;
    @JSONField(name = "data")
    public Object data;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "status")
    public int status;

    public boolean requestSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95184")) {
            return ((Boolean) ipChange.ipc$dispatch("95184", new Object[]{this})).booleanValue();
        }
        // Both conditions are required: status 0 with message "Success" passes, while status 0
        // with "ok" or with a null message fails.
        return this.status == 0 && "success".equalsIgnoreCase(this.message);
    }
}
