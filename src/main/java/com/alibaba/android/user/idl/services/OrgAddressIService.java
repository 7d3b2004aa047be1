/*
 * Declares an organization's address calls: one add-or-update with no payload, deletion by corpId
 * plus appOrgId, a single read by appOrgId, and a list read by corpId.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.OrgAddressModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OrgAddressIService extends IdlService {

    void addOrUpdateAddressV2(OrgAddressModel orgAddress, IdlCallback<Void> idlCallback);

    void deleteAddressByIdV2(String corpId, Long appOrgId, IdlCallback<Void> idlCallback);

    void getAddressByIdV2(Long appOrgId, IdlCallback<OrgAddressModel> idlCallback);

    void getAddressByCorpIdV2(String corpId, IdlCallback<List<OrgAddressModel>> idlCallback);
}
