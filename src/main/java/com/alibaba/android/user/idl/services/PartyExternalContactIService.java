/*
 * Declares the same external-contact operations as ExternalContactIService, with matching types
 * and payloads but differently named, and in places reordered, parameters. Contacts are added,
 * read, updated and removed as OrgEmployeeExtensionModel records, listed through ContactQueryIdl
 * or FilterModel, and described by field and attribute models. Every result comes through the
 * final IdlCallback, and Void means no payload.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.ContactQueryIdl;
import unnamed.ExternalRelationIdl;
import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import unnamed.AttrFieldsModel;
import unnamed.ExtContactFieldsModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface PartyExternalContactIService extends IdlService {

    void addContact(OrgEmployeeExtensionModel employeeExtensionModelIDL, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    /**
     * Batch add for one orgId; it delivers no records, unlike addContact.
     */
    void addContacts(Long orgId, List<OrgEmployeeExtensionModel> extensionModelIDLList, IdlCallback<Void> idlCallback);

    /**
     * getContact and removeContact both identify the contact by orgId plus mobile string.
     */
    void getContact(Long orgId, String mobile, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void getContactsByUid(Long uid, IdlCallback<List<OrgEmployeeExtensionModel>> idlCallback);

    /**
     * Takes orgId before uid, the reverse of ExternalContactIService.getContactRelation.
     */
    void getContactRelation(Long orgId, Long uid, IdlCallback<ExternalRelationIdl> idlCallback);

    void removeContact(Long orgId, String mobile, IdlCallback<Void> idlCallback);

    void updateContact(OrgEmployeeExtensionModel extensionModelIDL, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void listContacts(Long orgId, ContactQueryIdl queryIdl, IdlCallback<OrgNodeItemModelList> idlCallback);

    /**
     * Takes a keyword string where the ExternalContactIService form takes corpId; offset and size
     * page the results.
     */
    void multiSearchContacts(String keyword, Integer offset, Integer size, IdlCallback<OrgNodeItemModelList> idlCallback);

    void listExtContactFields(Long orgId, IdlCallback<ExtContactFieldsModel> idlCallback);

    void listVisibleScopes(Long orgId, IdlCallback<List<Integer>> idlCallback);

    void listAttrFields(Long orgId, IdlCallback<AttrFieldsModel> idlCallback);

    void updateAttrFields(Long orgId, AttrFieldsModel slotInfoIDL, IdlCallback<Void> idlCallback);

    /**
     * Takes orgId before uid, while the staff-id lookup below takes staffId before orgId.
     */
    void getOrgEmployeeExtensionProfileByUid(Long orgId, Long uid, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void getOrgEmployeeExtensionProfileByStaffId(String staffId, Long orgId, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    /**
     * The parameters are named app, orgId and rootNodeId, with orgId typed Integer, where the
     * ExternalContactIService form has corpId, nodeType and nodeOptionalID.
     */
    void getOrgNodeList(String app, Integer orgId, Long rootNodeId, Integer startIndex, Integer pageSize, FilterModel queryParams, IdlCallback<OrgNodeItemModelList> idlCallback);
}
