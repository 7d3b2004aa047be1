package com.alibaba.dingtalk.cspace.idl.service;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.Map;

import unnamed.ApiResponse;
import unnamed.FolderInfoResponse;
import unnamed.ShareResponse;

/**
 * Shared (cooperation) folders of an organisation, named by their conversation id: the members
 * of each role and the folder's link share.
 */
@AppName(value = "DD")
public interface DpCoFolderService extends SRemote {
  /** The member count of each role (101 admins, 102 uploaders, 103 browsers) and the link share. */
  void getFolderInfo(String folderCid, RequestHandler<FolderInfoResponse> handler);

  void createShare(String folderCid, RequestHandler<ShareResponse> handler);

  void closeShare(String folderCid, RequestHandler<ShareResponse> handler);

  /** Adds the users (uid to role) to the folder. */
  void addMember(String folderCid, Map<Long, Integer> members, RequestHandler<ApiResponse> handler);
}
