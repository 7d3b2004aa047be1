/*
 * Fetches the next page of favorites from the server, stores it locally and reports the outcome
 * through one event message. execute posts the message with status 0, fills a missing cursor from
 * the stored sync row and requests up to 20 items. The listener inserts items, saves the new
 * cursor and fills loadMoreResult, or records an error, while a latch blocks execute until a
 * callback has run. The same message is then posted with status 1 and the page, or with status 2
 * and the exception.
 */
package com.alibaba.alimei.fav.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.fav.db.datasource.IFavoriteDatasource;
import com.alibaba.alimei.fav.db.datasource.IFavoriteSyncDatasource;
import com.alibaba.alimei.fav.model.FavoriteLoadMoreResult;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.fav.model.FavoriteSyncModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;
import com.alibaba.alimei.restfulapi.v2.request.V2SyncReqeustData;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiLwpListener;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteModelV2;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncRequestModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class LoadMoreFavTask extends AbsTask {

    public static final String TAG = "LoadMoreFavTask";

    private String accountId;

    private String spaceId;

    /**
     * Page cursor from the caller; when it is empty, execute overwrites it with the stored one, so
     * afterwards the field holds the cursor actually sent.
     */
    private String loadMoreId;

    private FavoriteLoadMoreResult loadMoreResult;

    private AlimeiSdkException error = null;

    public LoadMoreFavTask(String accountId, String spaceId, String loadMoreId) {
        this.accountId = accountId;
        this.spaceId = spaceId;
        this.loadMoreId = loadMoreId;
        loadMoreResult = new FavoriteLoadMoreResult(spaceId);
    }

    @Override
    protected boolean execute() {
        // The same message object is posted here with status 0 and reused for the final post,
        // where only its status and payload change.
        EventMessage loadMoreMessage = new EventMessage("favorite_loadmore", accountId, 0);
        final EventCenter eventCenter = AlimeiFramework.getEventCenter();
        eventCenter.postEventMessage(loadMoreMessage);

        //同步请求数据
        final IFavoriteSyncDatasource syncDatasource = DatasourceCenter.getFavoriteSyncDatasource();
        final FavoriteSyncModel syncModel = syncDatasource.querySyncInfo(accountId);

        // This request only gathers values that are copied into syncRequestModel below, which is
        // the object actually sent.
        final V2SyncReqeustData request = new V2SyncReqeustData();
        request.spaceId = spaceId;
        request.dataScope = 22;

        // A caller-supplied cursor wins; null or empty falls back to the stored row's cursor, and
        // with no stored row the request carries null.
        if (TextUtils.isEmpty(loadMoreId)) {
            if (syncModel != null) {
                loadMoreId = syncModel.getLoadMoreId();
            } else {
                loadMoreId = null;
            }
        }
        request.setLoadMoreId(loadMoreId);
        request.setWindowSize(20);

        final IFavoriteDatasource dataSource = DatasourceCenter.getFavoriteDatasource();
        SyncRequestModel syncRequestModel = new SyncRequestModel();
        syncRequestModel.dataScope = request.dataScope;
        syncRequestModel.windowSize = 20;
        syncRequestModel.loadMoreId = request.loadMoreId;
        // One count is enough because each callback counts down once and execute waits for
        // whichever arrives; without the latch the final post would read loadMoreResult before the
        // listener filled it.
        final CountDownLatch latch = new CountDownLatch(1);
        FavoriteInterface.getInterfaceImpl().syncFavorites(syncRequestModel, new AlimeiApiLwpListener<FavoriteResultModel>() {
            @Override
            public void onDataReceived(FavoriteResultModel result) {
                if (result != null && result.isSuccess) {
                    loadMoreResult.setHasMore(ConvertVoUtil.convertBoolean(result.hasMore));
                    loadMoreResult.setLoadMoreId(result.loadMoreId);
                    List<FavoriteModel> list = new ArrayList<>();
                    // With no items, no models are set. The post after the call still
                    // reports status 1.
                    if (result.items != null && result.items.size() > 0) {
                        for (FavoriteModelV2 item : result.items) {
                            // Only actions 0 and 1 are stored and returned; items with any other
                            // action are skipped, so the list can be shorter than result.items.
                            if (item.action == 1 || item.action == 0) {
                                Favorite favorite = new Favorite();
                                favorite.setId(item.itemId);
                                favorite.setContent(item.content);
                                favorite.setType(item.type);
                                favorite.setAction(item.action);
                                favorite.setModifiedTime(item.modifiedTime);
                                FavoriteModel favoriteModel = dataSource.insertFavorite(accountId, favorite);
                                list.add(favoriteModel);
                            }
                        }

                        // The stored cursor advances only when the server returned a non-empty
                        // one; with no stored row id 0 is passed, and null and 0 go where the sync
                        // task passes syncKey and modified time.
                        if (!TextUtils.isEmpty(result.loadMoreId)) {
                            syncDatasource.updateSyncInfo(syncModel != null?syncModel.getId():0, result.loadMoreId, null, 0);
                        }
                        loadMoreResult.setFavoriteModels(list);
                    }
                } else {
                    // A null result or a result without isSuccess becomes an unknown error.
                    error = AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
                }
                latch.countDown();
            }

            @Override
            public void onException(String code, String msg) {
                // The code and message are ignored; every failure reported here becomes the
                // unknown-favorite error.
                error = AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
                latch.countDown();
            }
        });

        // Waits for the listener to finish, then posts either the error or the page result once.
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by await and reports the unfinished page as an
            // error.
            Thread.currentThread().interrupt();
            error = AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
        }
        if (error != null) {
            loadMoreMessage.status = 2;
            loadMoreMessage.exception = error;
            eventCenter.postEventMessage(loadMoreMessage);
        } else {
            loadMoreMessage.status = 1;
            loadMoreMessage.data = loadMoreResult;
            eventCenter.postEventMessage(loadMoreMessage);
        }

        // Returns true whatever happened; the outcome reaches callers only through the event
        // status.
        return true;
    }
}
