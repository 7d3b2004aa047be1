/*
 * Declares one remote call, under app name DD, that reports a string and signals completion
 * through an IdlCallback.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface AdWordService extends IdlService {

    void reportGoogleAdWord(String str, IdlCallback<Void> idlCallback);

}
