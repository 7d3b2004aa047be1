/*
 * Declares two remote calls on favorites, sync and update, each taking its own request model and
 * both answering with a FavoriteResultModel through the RequestHandler.
 */
package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncRequestModel;
import com.alibaba.dingtalk.cspacebase.idl.model.UpdateRequestModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 服务接口
 */
@AppName(value = "DD")
public interface FavoriteIService extends SRemote {

  void syncFavorites(SyncRequestModel params, RequestHandler<FavoriteResultModel> handler);

  /**
   * Uses UpdateRequestModel where syncFavorites takes SyncRequestModel.
   */
  void updateFavorites(UpdateRequestModel params, RequestHandler<FavoriteResultModel> handler);

}
