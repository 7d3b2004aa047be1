/*
 * Declares one call that turns a VisitRecordRequest into a String delivered through its callback.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.VisitRecordRequest;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface IDLOneboxService extends IdlService {

    void getVisitRecordUrl(VisitRecordRequest visitRecordRequest, IdlCallback<String> idlCallback);
}
