/*
 * Declares an IDL service with two keyword lookups used during registration. One finds schools and
 * returns SearchOrgResult, the other finds professions and returns SearchProfessionResult. Both
 * are scoped by a target corp id string and answered through a callback.
 */
package com.alibaba.android.search.api.idl;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchOrgResult;
import com.alibaba.android.dingtalk.search.base.idl.model.SearchProfessionResult;
import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName(value = "DD")
public interface RECRCommonIService extends IdlService {
    public void searchSchoolByNameForRegister(String keyword,
                                       String targetCorpId,
                                       IdlCallback<SearchOrgResult> callback);

    public void searchProfessionByNameForRegister(String keyword,
                                           String targetCorpId,
                                           IdlCallback<SearchProfessionResult> callback);

}
