package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclResultModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceCreateAclParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceQueryAclParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * 服务接口
 */
@AppName(value = "DD")
public interface CSpaceAclService extends SClient {

  /**
   * Asynchronous: the read-only result reaches the caller only through the handler, never as a
   * return value.
   */
  void isReadOnly(CSpaceReadOnlyParam params, RequestHandler<CSpaceReadOnlyResultModel> handler);

  /**
   * Sets who may use the share link of a folder (acl "1" closes the link, "2" lets it browse); the
   * answer holds the folder's link setting as it now stands.
   */
  void updateLinkShareAcl(CSpaceLinkShareAclModel params, RequestHandler<CSpaceLinkShareAclResultModel> handler);

  /** The share-link setting of a folder (spaceId, dentryId) as it stands. */
  void getLinkShareAcl(CSpaceLinkShareAclModel params, RequestHandler<CSpaceLinkShareAclResultModel> handler);

  /**
   * The ACL of a folder under one policy (spaceId, folderId, policyType): its members, and whether
   * they come from a parent folder (extend).
   */
  void queryAcl(CSpaceQueryAclParam params, RequestHandler<CSpaceAclModel> handler);

  /**
   * Sets the members of a folder's ACL under one policy, or its read-only flag when readOnly is
   * given; the answer holds the ACL as it now stands.
   */
  void createAcl(CSpaceCreateAclParam params, RequestHandler<CSpaceAclModel> handler);

}
