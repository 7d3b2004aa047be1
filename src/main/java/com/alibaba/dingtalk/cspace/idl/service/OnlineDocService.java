package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemParam;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/**
 * Online co-editing of drive files: the reminder to a file's co-editors, the release of a file's
 * edit lock and the file's co-editors.
 */
@AppName(value = "DD")
public interface OnlineDocService extends SRemote {
  /** Sends the text to the users (none: to the file's co-editors) about the file. */
  void sendRemindMessage(Long spaceId, Integer fileType, String fileId, Integer remindType, List<Long> uids, String text, String fileName, RequestHandler<Void> handler);

  /** Releases the file's edit lock; answers whether it was released. */
  void unlockFile(Long spaceId, String fileId, RequestHandler<Boolean> handler);

  /** The people, departments and chats who may edit the file online (messageId: the file's message in a chat). */
  void listCollaborators(CSpaceOnlineMemParam param, RequestHandler<CSpaceOnlineMemResultModel> handler);

  /** The members of the conversation who edited the file. */
  void listEdit(unnamed.EditListRequest request, RequestHandler<unnamed.CollaboratorListResult> handler);

  /** The members of the conversation who have not edited the file. */
  void listUnEdit(unnamed.EditListRequest request, RequestHandler<unnamed.CollaboratorListResult> handler);
}
