/*
 * Remote interface under app name DD whose single call, without the NoAuth mark, reports a log
 * string and returns a string asynchronously.
 */
package com.alibaba.android.dingtalkbase.statistics.common.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface UserCommonLwpService extends IdlWalletService {
    void reportUserCommonLog(String log, IdlCallback<String> idlCallback);
}
