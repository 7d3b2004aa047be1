/*
 * Declares one asynchronous call that delivers a day calendar for an org as a ManagerCalDayModel
 * through IdlCallback.
 */
package com.alibaba.android.oa.idl.service;

import com.selrovel.idl.AppName;

import unnamed.ManagerCalDayModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface PersonCalIService extends IdlService {
    void getPersonCalDayFullInfos(Long orgId, IdlCallback<ManagerCalDayModel> idlCallback);
}
