/*
 * Declares a synchronous ongoing-conference check and an asynchronous per-corp business-call
 * check.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import unnamed.DataCallback;

public interface TeleConfDataProxy {
    boolean isConfOnGoing();

    void isOpenBizCall(String corpId, DataCallback<Boolean> listener);
}
