/*
 * Remote client that sends a batch of front-end alarm logs as one string and reports the reply to
 * a handler.
 */
package com.alibaba.android.livestream.urlauth.alarm;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FrontEndAlarmLwpService extends SClient {

    void reportFrontEndAlarmLog(String logs, RequestHandler<String> requestHandler);
}
