/*
 * Client interface for the calendar request under app name "DD"; the reply arrives through the
 * RequestHandler, not as a return value.
 */
package com.alibaba.android.uc.service.dataservice.calendar.lwp;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName(value = "DD")
public interface FeedCalendarService extends SClient {
    void getCalender(FeedCalendarReqParams req, RequestHandler<FeedCalendarResponse> rh);
}
