package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclResultModel;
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

}
