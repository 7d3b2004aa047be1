/*
 * Declares an IDL contact search within a party, answered with an OrgContactModelList through a
 * callback. Both calls take the same keyword, biz type, party id, keyword source, search mode and
 * ContactSearchOption in the same order.
 */
package com.alibaba.android.search.api.idl;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModelList;
import com.selrovel.idl.AppName;

import unnamed.ContactSearchOption;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName(value = "DD")
public interface PartySearchIService extends IdlService {
    /**
     * Same as contactSearchUnion, with an extra subPartyId right after partyId. Both ids are
     * primitive long, so neither can be passed as null.
     */
    void contactSearchUnionByOrgIdAndDeptId(String keyword,
                               String bizType,
                               long partyId,
                               long subPartyId,
                               String keywordSource,
                               int searchModel,
                               ContactSearchOption mindcontrolInfo,
                               IdlCallback<OrgContactModelList> callback);

    void contactSearchUnion(String keyword,
                               String bizType,
                               long partyId,
                               String keywordSource,
                               int searchModel,
                               ContactSearchOption mindcontrolInfo,
                               IdlCallback<OrgContactModelList> callback);
}
