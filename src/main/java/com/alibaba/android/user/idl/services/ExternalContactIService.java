/*
 * Declares remote calls for an organization's external contacts. They add, read, update and remove
 * OrgEmployeeExtensionModel records, list and search them as OrgNodeItemModelList results, and
 * read or change field definitions. Each result comes through the final IdlCallback argument, and
 * Void means no payload. A contact is addressed either by orgId plus mobile, by uid, or by staff
 * id.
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
public interface ExternalContactIService extends IdlService {

    void addContact(OrgEmployeeExtensionModel contact, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    /**
     * Batch form of addContact for one orgId; unlike the single form it delivers no records.
     */
    void addContacts(Long orgId, List<OrgEmployeeExtensionModel> contacts, IdlCallback<Void> idlCallback);

    /**
     * getContact and removeContact both identify the contact by orgId plus mobile string rather
     * than by uid.
     */
    void getContact(Long orgId, String mobile, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void getContactsByUid(Long uid, IdlCallback<List<OrgEmployeeExtensionModel>> idlCallback);

    /**
     * Takes uid before orgId, the reverse of the same-named call in PartyExternalContactIService.
     */
    void getContactRelation(Long uid, Long orgId, IdlCallback<ExternalRelationIdl> idlCallback);

    void removeContact(Long orgId, String mobile, IdlCallback<Void> idlCallback);

    void updateContact(OrgEmployeeExtensionModel contact, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    /**
     * Filtering is carried in a ContactQueryIdl instead of FilterModel.
     */
    void listContacts(Long orgId, ContactQueryIdl queryIdl, IdlCallback<OrgNodeItemModelList> idlCallback);

    void multiSearchContacts(String corpId, Integer offset, Integer length, IdlCallback<OrgNodeItemModelList> idlCallback);

    void listExtContactFields(Long orgId, IdlCallback<ExtContactFieldsModel> idlCallback);

    /**
     * Delivers the scopes as a list of Integer codes.
     */
    void listVisibleScopes(Long orgId, IdlCallback<List<Integer>> idlCallback);

    void listAttrFields(Long orgId, IdlCallback<AttrFieldsModel> idlCallback);

    /**
     * Writes back the AttrFieldsModel shape that listAttrFields reads.
     */
    void updateAttrFields(Long orgId, AttrFieldsModel attrFieldsSlotInfo, IdlCallback<Void> idlCallback);

    /**
     * Profile lookups within orgId, by Long uid here and by String staff id next.
     */
    void getOrgEmployeeExtensionProfileByUid(Long uid, Long orgId, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void getOrgEmployeeExtensionProfileByStaffId(String staffId, Long orgId, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void getOrgNodeList(String corpId, Integer nodeType, Long nodeOptionalID, Integer nodeIndex, Integer pageSize, FilterModel queryParams, IdlCallback<OrgNodeItemModelList> idlCallback);
}
