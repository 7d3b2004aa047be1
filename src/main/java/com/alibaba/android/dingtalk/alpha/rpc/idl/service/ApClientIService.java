package com.alibaba.android.dingtalk.alpha.rpc.idl.service;

import com.selrovel.idl.AppName;

import unnamed.ClientCountResult;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

/**
 * The user's own devices (terminals) authorised on an organisation's office network.
 */
@AppName("DD")
public interface ApClientIService extends IdlWalletService {
    /** How many terminals of this user the organisation authorised, and whether authorisation is on. */
    void queryAuthClientCount(Long orgId, Long uid, IdlCallback<ClientCountResult> idlCallback);
}
