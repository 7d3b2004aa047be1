/*
 * Declares calls to add, list, update and remove an organization's manager roles and to read its
 * manager resources.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.OrgManagerResourceModel;
import unnamed.OrgManagerRoleModel;
import unnamed.OrgManagerRoleListModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OmpPolicyIService extends IdlService {

    void addOrgManagerRole(Long orgId, OrgManagerRoleModel role, IdlCallback<OrgManagerRoleModel> idlCallback);

    /**
     * Listing is cursor-based: each call passes a Long cursor and an Integer size.
     */
    void listOrgManagerRole(Long orgId, Long cursor, Integer size, IdlCallback<OrgManagerRoleListModel> idlCallback);

    void listAllOrgManagerResource(Long orgId, IdlCallback<OrgManagerResourceModel> idlCallback);

    void removeOrgManagerRole(Long orgId, Long roleId, IdlCallback<Void> idlCallback);

    /**
     * Keyed by roleId alone, with no orgId, and delivers the updated role.
     */
    void updateOrgManagerRole(Long roleId, OrgManagerRoleModel role, IdlCallback<OrgManagerRoleModel> idlCallback);
}
