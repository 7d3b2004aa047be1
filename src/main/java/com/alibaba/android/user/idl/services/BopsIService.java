/*
 * Declares one remote call, under app name DD, that sends a UserReportRequest and delivers a
 * String result asynchronously through an IdlCallback.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.UserReportRequest;

@AppName("DD")
public interface BopsIService extends IdlService {

    void lippiUserReport(UserReportRequest userReportRequest, IdlCallback<String> idlCallback);

}
