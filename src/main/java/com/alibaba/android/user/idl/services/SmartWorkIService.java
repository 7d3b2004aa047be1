package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.SWHrmIdl;
import unnamed.SWPersonIdl;

/**
 * Smart-work summaries of the signed-in user.
 */
@AppName("DD")
public interface SmartWorkIService extends IdlService {

    /** The user's work-record summary with one entry per org. */
    void getPersonSummary(IdlCallback<SWPersonIdl> idlCallback);

    /** The HR (roster) switch and pages of one org. */
    void getHrmInfo(Long orgId, IdlCallback<SWHrmIdl> idlCallback);
}
