/*
 * Declares add, update and remove of extension fields, as OrgExtFieldIService does but with no
 * list call; add and update take an Integer corpId, and remove takes a Long corpId and a field id.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.OrgExtFieldModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface PartyOrgExtFieldIService extends IdlService {

    void addOrgExtField(Integer corpId, OrgExtFieldModel extFieldDefineIdl, IdlCallback<OrgExtFieldModel> idlCallback);

    void removeOrgExtField(Long corpId, Long id, IdlCallback<Void> idlCallback);

    void updateOrgExtField(Integer corpId, OrgExtFieldModel extensionIDL, IdlCallback<OrgExtFieldModel> idlCallback);
}
