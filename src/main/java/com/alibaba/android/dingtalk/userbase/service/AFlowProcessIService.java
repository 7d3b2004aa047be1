/*
 * Remote interface under app name DD whose single call delivers a list of untyped objects for an
 * id through an asynchronous callback.
 */
package com.alibaba.android.dingtalk.userbase.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface AFlowProcessIService extends IdlService {
    void getExtProcessesRelatedToAttendance(long id, IdlCallback<List<Object>> idlCallback);
}
