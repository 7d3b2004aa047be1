/*
 * Declares two inverse lookups between a numeric org id and a String corp id, each answered
 * through IdlCallback.
 */
package com.alibaba.android.oa.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OpenOrgIService extends IdlService {
    void getCorpidByOrgid(Long orgId, IdlCallback<String> idlCallback);

    void getOrgidByCorpid(String corpId, IdlCallback<Long> idlCallback);
}
