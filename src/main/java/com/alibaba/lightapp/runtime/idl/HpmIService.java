/*
 * Declares two Hpm calls, an update attempt for a numeric uid and sessionId and a configuration
 * fetch from an HpmConfRequest, each returning its result through the callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.HpmAttemptResult;
import unnamed.HpmConf;
import unnamed.HpmConfRequest;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface HpmIService extends IdlService {

    public void hpmAttemptUpdate(long uid, String sessionId, IdlCallback<HpmAttemptResult> hpmAttemptResultIdlCallback);

    public void getHpmConf(HpmConfRequest hpmRequest, IdlCallback<HpmConf> hpmConfIdlCallback);

}
