/*
 * Declares one write call under app name DD that sends an OrganizationModel with a list of
 * OrgMemberModel and answers an OrganizationModel to the handler.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

@AppName("DD")
public interface PartyOrgWriteIService extends SRemote {
   void managePartyOrg(OrganizationModel org, List<OrgMemberModel> members, RequestHandler<OrganizationModel> handler);
}
