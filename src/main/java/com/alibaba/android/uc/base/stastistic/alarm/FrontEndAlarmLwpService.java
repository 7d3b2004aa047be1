/*
 * Declares a client service call that sends a front-end alarm JSON string and reports its String
 * result through the callback.
 */
package com.alibaba.android.uc.base.stastistic.alarm;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FrontEndAlarmLwpService extends SClient {
    /*
     * 上传运行时前端告警信息
     */
    public void reportFrontEndAlarmLog(String jsonTarget, RequestHandler<String> callback);
}
