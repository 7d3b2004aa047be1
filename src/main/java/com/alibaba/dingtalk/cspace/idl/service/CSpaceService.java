/*
 * Declares the remote calls a client makes on cspace spaces and dentries: upload checks and adds,
 * listing, info, preview, rename, transfer, delete, search, media info and monitoring. Every
 * method returns void and hands its answer to the RequestHandler given as its last argument, so
 * results arrive asynchronously and are not ready when the call returns. Most calls share
 * CSpaceResultModel as their answer type, so the caller reads the part that applies to the call it
 * made.
 */
package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryByBatchParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceBaseResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDeleteDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryAuditSimpleInfoResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceFileQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMediaInfoParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMediaInfoResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMonitorParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceMonitorResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpacePreviewParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRenameDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSearchByTypesParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSyncSwitchResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceTransferDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.upload.CSpaceAddDentryCheckParam;
import com.alibaba.dingtalk.cspace.idl.model.upload.CSpaceDentryAddCheckResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;
import java.util.Map;

/**
 * 服务接口
 */
@AppName(value = "DD")
public interface CSpaceService extends SRemote {

  /**
   * Takes a check param from the upload package and answers with its own
   * CSpaceDentryAddCheckResultModel rather than the shared CSpaceResultModel.
   */
  void dentryBatchAddCheck(CSpaceAddDentryCheckParam params, RequestHandler<CSpaceDentryAddCheckResultModel> handler);

  void addDentry(CSpaceAddDentryParam params, RequestHandler<CSpaceResultModel> handler);

  /**
   * Takes a whole list of add params in one call and answers with only a CSpaceBaseResultModel,
   * not the CSpaceResultModel that addDentry returns.
   */
  void addDentryByBatch(List<CSpaceAddDentryByBatchParam> params, RequestHandler<CSpaceBaseResultModel> handler);

  void preview(CSpacePreviewParam params, RequestHandler<String> handler);

  void listFiles(CSpaceFileQueryParam params, RequestHandler<CSpaceResultModel> handler);

  void infoDentry(CSpaceInfoDentryParam params, RequestHandler<CSpaceResultModel> handler);

  /**
   * Shares CSpaceInfoDentryParam with infoDentry, so one param object can be sent to either call.
   */
  void infoDeletedDentry(CSpaceInfoDentryParam params, RequestHandler<CSpaceResultModel> handler);

  /**
   * Takes no params and answers with a bare String, like preview.
   */
  void getToken(RequestHandler<String> handler);

  void listSpace(CSpaceSpaceQueryParam params, RequestHandler<CSpaceResultModel> handler);

  /**
   * File transfer: asks whether a file of the given size may be added to the space.
   */
  void dentryPreCheck(com.alibaba.dingtalk.cspace.idl.model.file_transfer.DentryPreCheckParam params,
      RequestHandler<com.alibaba.dingtalk.cspace.idl.model.file_transfer.DentryPreCheckResponse> handler);

  /**
   * File transfer: the upload token together with the id of the user's transfer space.
   */
  void getTokenAndSpaceId(com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenParam params,
      RequestHandler<com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenResponse> handler);


  void listDentry(CSpaceDentryQueryParam params, RequestHandler<CSpaceResultModel> handler);

  void deleteDentry(CSpaceDeleteDentryParam params, RequestHandler<CSpaceResultModel> handler);

  void infoSpace(CSpaceInfoQueryParam params, RequestHandler<CSpaceResultModel> handler);

  /**
   * Takes the space id and the extension map directly rather than a param model; the map's keys
   * and values are both strings.
   */
  void updateSpaceExtensionById(Long spaceId, Map<String, String> spaceMetaExtension, RequestHandler<CSpaceResultModel> handler);

  void transferDentry(CSpaceTransferDentryParam params, RequestHandler<CSpaceResultModel> handler);

  void renameDentry(CSpaceRenameDentryParam params, RequestHandler<CSpaceResultModel> handler);

  void searchByTypes(CSpaceSearchByTypesParam param, RequestHandler<CSpaceResultModel> handler);

  /**
   * The item types go as a list of Integer, while the file id and access type are Long.
   */
  void listUidsByFileIdAndAccessType(Long cspaceFileId, Long accessType, List<Integer> cspaceItemTypes, RequestHandler<CSpaceDentryAuditSimpleInfoResultModel> handler);

  void infoMediaInfo(CSpaceMediaInfoParam param, RequestHandler<CSpaceMediaInfoResultModel> handler);

  void listRecentFile(RequestHandler<CSpaceRecentFileResultModel> handler);

  /**
   * The sync status value is a String, and the answer is its own CSpaceSyncSwitchResultModel.
   */
  void setOrgGroupSyncStatus(Long orgId, String value, RequestHandler<CSpaceSyncSwitchResultModel> handler);

  /**
   * Answers with a single Long rather than a result model; createWay is an Integer passed through
   * as given.
   */
  void getConversationSpace(String conversationId, Integer createWay, RequestHandler<Long> handler);

  void cSpaceMonitor(CSpaceMonitorParam params, RequestHandler<CSpaceMonitorResultModel> handler);
}
