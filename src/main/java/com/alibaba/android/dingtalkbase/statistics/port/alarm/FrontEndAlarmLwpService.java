/*
 * Declares a remote client call that sends a front-end alarm log as one string and delivers a
 * String reply to the given RequestHandler.
 */
package com.alibaba.android.dingtalkbase.statistics.port.alarm;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FrontEndAlarmLwpService extends SClient {
    void reportFrontEndAlarmLog(String str, RequestHandler<String> requestHandler);
}
