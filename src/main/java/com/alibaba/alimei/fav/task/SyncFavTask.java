/*
 * Runs an incremental favorite sync and reports it through one event message. execute posts the
 * message with status 0, builds a request from the stored syncKey plus an exclusion list of server
 * ids taken from a local modified-time query, and asks for up to 20 items. The listener inserts
 * items with action 0 or 1, deletes those with action 3, writes the returned cursor, syncKey and a
 * new modified time back to the sync row, and posts status 1 with syncResult or status 2 with an
 * error. execute does not wait for the listener; the final event is posted from inside the
 * callback.
 */
package com.alibaba.alimei.fav.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.fav.db.datasource.IFavoriteDatasource;
import com.alibaba.alimei.fav.db.datasource.IFavoriteSyncDatasource;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.fav.model.FavoriteSyncModel;
import com.alibaba.alimei.fav.model.FavoriteSyncResult;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;
import com.alibaba.alimei.restfulapi.v2.request.SyncQueryParam;
import com.alibaba.alimei.restfulapi.v2.request.V2SyncReqeustData;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiLwpListener;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteModelV2;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncQueryModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncRequestModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncFavTask extends AbsTask {

    public static final String TAG = "SyncFavTask";

    private String accountId;

    private String spaceId;

    /**
     * Written only by the callbacks and never read by execute; the exception travels in the event
     * message.
     */
    private AlimeiSdkException error = null;

    /**
     * Filled by the listener with hasMore and, when items arrived, hasChange; it is the payload of
     * the status 1 event.
     */
    private FavoriteSyncResult syncResult;

    public SyncFavTask(String accountId, String spaceId) {
        this.accountId = accountId;
        this.spaceId = spaceId;
        syncResult = new FavoriteSyncResult();
    }

    @Override
    protected boolean execute() {
        // Posted now with status 0; the listener reuses this same object for the status 1 or 2
        // post.
        EventMessage syncMessage = new EventMessage("favorite_sync", accountId, 0);
        final EventCenter eventCenter = AlimeiFramework.getEventCenter();
        eventCenter.postEventMessage(syncMessage);

        V2SyncReqeustData request = new V2SyncReqeustData();
        request.spaceId = spaceId;
        request.dataScope = 22;
        request.setWindowSize(20);

        //同步请求数据
        final IFavoriteSyncDatasource syncDatasource = DatasourceCenter.getFavoriteSyncDatasource();
        final FavoriteSyncModel syncModel = syncDatasource.querySyncInfo(accountId);
        // Without a stored row or key, the request carries an empty syncKey string rather than
        // null.
        if (syncModel != null && !TextUtils.isEmpty(syncModel.getSyncKey())) {
            request.setSyncKey(syncModel.getSyncKey());
        } else {
            request.setSyncKey("");
        }

        final IFavoriteDatasource favoriteDatasource = DatasourceCenter.getFavoriteDatasource();
        if (syncModel != null) {
            long modifiedTime = syncModel.getModifiedTime();
            // A stored time of 0 or less skips the exclusion list, so no queryParam is set.
            if (modifiedTime > 0) {
                // 按modifiedTime查询本地收藏，其serverId作为排除项
                List<FavoriteModel> dataList = favoriteDatasource.queryByModifiedTime(accountId, modifiedTime);
                if (dataList != null && dataList.size() > 0) {
                    SyncQueryParam queryParam = new SyncQueryParam();
                    List<String> excludes = new ArrayList<>();
                    for (FavoriteModel favoriteModel : dataList) {
                        // Rows without a server id are skipped; if none has one, no queryParam is
                        // set and the exclusions stay null.
                        if (!TextUtils.isEmpty(favoriteModel.getServerId())) {
                            excludes.add(favoriteModel.getServerId());
                        }
                    }
                    if (excludes.size() > 0) {
                        queryParam.setExcludes(excludes);
                        request.setQueryParam(queryParam);
                    }
                }
            }
        }

        // This model, not request, is what gets sent; it copies scope, window and syncKey, but no
        // cursor.
        final SyncRequestModel syncRequestModel = new SyncRequestModel();
        syncRequestModel.dataScope = request.dataScope;
        syncRequestModel.windowSize = 20;
        syncRequestModel.syncKey = request.getSyncKey();
        SyncQueryModel syncQueryModel = new SyncQueryModel();
        // Null when no exclusions were collected.
        syncQueryModel.excludes = request.getQueryParam() != null ? request.getQueryParam().getExcludes():null;
        syncRequestModel.syncQueryModel = syncQueryModel;

        FavoriteInterface.getInterfaceImpl().syncFavorites(syncRequestModel, new AlimeiApiLwpListener<FavoriteResultModel>() {
            @Override
            public void onDataReceived(FavoriteResultModel result) {
                if (result != null && result.isSuccess) {
                    syncResult.setHasMore(ConvertVoUtil.convertBoolean(result.hasMore));
                    if (result.items != null && result.items.size() > 0) {
                        syncResult.setHasChange(true);
                        // Starts from the stored time and rises to the newest inserted item:
                        // stored 1000 with items at 900 and 1500 gives 1500. Deleted items do not
                        // affect it, and with no stored row it starts at 0.
                        long modifyTime = 0;
                        if (syncModel != null) {
                            modifyTime = syncModel.getModifiedTime();
                        }
                        for (FavoriteModelV2 item : result.items) {
                            if (item.action == 1 || item.action == 0) {
                                if (item.modifiedTime > modifyTime) {
                                    modifyTime = item.modifiedTime;
                                }
                                Favorite favorite = new Favorite();
                                favorite.setId(item.itemId);
                                favorite.setContent(item.content);
                                favorite.setType(item.type);
                                favorite.setAction(item.action);
                                favorite.setModifiedTime(item.modifiedTime);
                                favoriteDatasource.insertFavorite(accountId, favorite);
                            } else if (item.action == 3){
                                favoriteDatasource.deleteFavorite(accountId, item.itemId);
                            }
                        }

                        // With no stored row, id 0 is passed; the cursor and syncKey are passed
                        // from the response as they are, even if null.
                        syncDatasource.updateSyncInfo(syncModel != null?syncModel.getId():0, result.loadMoreId, result.syncKey, modifyTime);

                        syncMessage.status = 1;
                        syncMessage.data = syncResult;
                        eventCenter.postEventMessage(syncMessage);
                    } else {
                        // With no items, the clock time is stored unless the saved time is later,
                        // so the stored time never moves back: saved 5000 and clock 4000 keeps
                        // 5000.
                        long modifyTime = new Date().getTime();
                        if (syncModel != null && modifyTime < syncModel.getModifiedTime()) {
                            modifyTime = syncModel.getModifiedTime();
                        }
                        syncDatasource.updateSyncInfo(syncModel != null?syncModel.getId():0, result.loadMoreId, result.syncKey, modifyTime);

                        // hasChange is not set on this path, since nothing was applied.
                        syncMessage.status = 1;
                        syncMessage.data = syncResult;
                        eventCenter.postEventMessage(syncMessage);
                    }
                } else {
                    // A null or failed result reports an error.
                    error = AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
                    syncMessage.status = 2;
                    syncMessage.exception = error;
                    eventCenter.postEventMessage(syncMessage);
                }
            }

            @Override
            public void onException(String code, String msg) {
                // Shows a toast and reports the error.
                AndTools.showToast(msg);
                // The code is ignored; every failure maps to the unknown-favorite error.
                error = AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
                syncMessage.status = 2;
                syncMessage.exception = error;
                eventCenter.postEventMessage(syncMessage);
            }
        });

        // Returns true without waiting; success or failure is known only from the event posted by
        // a callback.
        return true;
    }
}
