/*
 * Pushes locally changed favorites to the server in batches of at most five request items and
 * reports through one event message. execute posts status 0 and, when there are no dirty rows,
 * posts status 1 at once. Otherwise each pass of the while loop takes rows not yet in removeMap,
 * removes local-only deletions directly and sends the rest as action 1, 3 or 5 through
 * updateFavorites. Per-batch SparseArrays map each request position to its local row id and action
 * so the listener can update or delete the matching row.
 */
package com.alibaba.alimei.fav.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.fav.db.datasource.IFavoriteDatasource;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;
import com.alibaba.alimei.restfulapi.v2.request.FavoriteRequestItem;
import com.alibaba.alimei.restfulapi.v2.request.V2UpdateRequestData;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.AlimeiApiLwpListener;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteModelV2;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.UpdateRequestModel;
import com.calteno.open.foundation.Foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateFavTask extends AbsTask {
    public static final String TAG = "UpdateFavTask";

    private String accountId;

    private String spaceId;

    private boolean hasMore = false;

    /**
     * Set only by the listener's onException; the check after the loop reads it, so a failure
     * already reported suppresses the final status 1.
     */
    private AlimeiSdkException error = null;

    public UpdateFavTask(String accountId, String spaceId) {
        this.accountId = accountId;
        this.spaceId = spaceId;
    }

    @Override
    protected boolean execute() {
        final EventMessage updateMessage = new EventMessage("favorite_update", accountId, 0);
        final EventCenter eventCenter = AlimeiFramework.getEventCenter();
        eventCenter.postEventMessage(updateMessage);

        V2UpdateRequestData request = new V2UpdateRequestData();
        request.spaceId = spaceId;

        final IFavoriteDatasource favoriteDatasource = DatasourceCenter.getFavoriteDatasource();
        final List<FavoriteModel> dirtyDatas = favoriteDatasource.queryDirtyFavorite(accountId);

        // No dirty rows means nothing to send: status 1 is posted and no request is made.
        if (dirtyDatas == null || dirtyDatas.size() <= 0) {
            updateMessage.status = 1;
            eventCenter.postEventMessage(updateMessage);
        } else {
            // 脏数据分批提交，每批最多5条
            int batchSize = 5;
            hasMore = true;
            // Holds the local ids already taken into some batch across all passes; each pass skips
            // them, which is how later passes move on to unsent rows.
            Map<Long, Long> removeMap = new HashMap<>();

            while (hasMore) {
                List<FavoriteRequestItem> items = new ArrayList<>();
                List<FavoriteModelV2> favoriteModelV2List = new ArrayList<>();
                // Fresh per pass and captured by that pass's listener, so each callback sees only
                // its own batch: position to local row id, and position to action sent.
                final SparseArray<Long> dataMap = new SparseArray<>();
                final SparseArray<Integer> ActionArray = new SparseArray<>();
                int i = 0;
                for (final FavoriteModel favoriteModel : dirtyDatas) {
                    // A full batch stops the pass with more left to send: twelve server-bound rows
                    // go out as 5, 5 and 2, then a fourth pass finds nothing new and breaks below.
                    if (i >= batchSize) {
                        hasMore = true;
                        break;
                    } else {
                        hasMore = dirtyDatas.size() != removeMap.size();
                    }
                    if (removeMap.containsKey(favoriteModel.getId())) {
                        continue;
                    }
                    removeMap.put(favoriteModel.getId(), favoriteModel.getId());
                    FavoriteRequestItem requestItem = new FavoriteRequestItem();
                    FavoriteModelV2 modelV2 = new FavoriteModelV2();
                    if (favoriteModel.isDelete()) {
                        // A deleted row that never reached the server is removed locally; it uses
                        // no batch slot because i does not advance.
                        if (TextUtils.isEmpty(favoriteModel.getServerId())) {
                            //本地删除
                            favoriteDatasource.deleteFavorite(favoriteModel.getId());
                        } else {
                            requestItem.setId(favoriteModel.getServerId());
                            // Deleting a row the server knows is sent as action 5 with its server
                            // id.
                            requestItem.setAction(5);

                            items.add(requestItem);
                            modelV2.itemId = favoriteModel.getServerId();
                            modelV2.action = 5;
                            favoriteModelV2List.add(modelV2);
                            ActionArray.put(i, requestItem.getAction());
                            dataMap.put(i, favoriteModel.getId());
                            i++;
                        }
                    } else {
                        requestItem.setType(favoriteModel.getType());
                        requestItem.setContent(favoriteModel.getContent());
                        modelV2.type = favoriteModel.getType();
                        modelV2.content = favoriteModel.getContent();
                        // No server id means the row is new and is sent as action 1; otherwise it
                        // is sent as action 3 with the server id.
                        if (TextUtils.isEmpty(favoriteModel.getServerId())) {
                            requestItem.setAction(1);
                            modelV2.action = 1;
                        } else {
                            requestItem.setAction(3);
                            requestItem.setId(favoriteModel.getServerId());
                            modelV2.action = 3;
                            modelV2.itemId = favoriteModel.getServerId();
                        }
                        items.add(requestItem);
                        favoriteModelV2List.add(modelV2);
                        ActionArray.put(i, requestItem.getAction());
                        dataMap.put(i, favoriteModel.getId());
                        i++;
                    }
                }
                // request only keeps these items; the object sent is updateRequestModel, built
                // from favoriteModelV2List.
                request.setItems(items);
                // A pass that added no request item ends the loop, even if local-only deletions
                // were handled in it.
                if (items.size() == 0) {
                    break;
                }

                final UpdateRequestModel updateRequestModel = new UpdateRequestModel();
                updateRequestModel.items = favoriteModelV2List;


                FavoriteInterface.getInterfaceImpl().updateFavorites(updateRequestModel, new AlimeiApiLwpListener<FavoriteResultModel>() {
                    @Override
                    public void onDataReceived(FavoriteResultModel result) {
                        // A null result or missing items posts nothing and records no error, so
                        // the status 1 after the loop can still go out.
                        if (result != null && result.items != null) {
                            // Result items are matched to request items by position, so the
                            // mapping depends on the server answering in request order.
                            int i = 0;
                            for (FavoriteModelV2 item : result.items) {
                                // Items not marked successful leave their local row as it is.
                                if (item.baseResultModel != null && item.baseResultModel.success) {
                                    if (ActionArray != null && ActionArray.get(i) == 5) {
                                        //本地删除
                                        favoriteDatasource.deleteFavorite(dataMap.get(i));
                                    } else {
                                        // For a successful create or update, the local row gets
                                        // the server's item id, content, type and action; the
                                        // modified time is not copied.
                                        Favorite favorite = new Favorite();
                                        favorite.setId(item.itemId);
                                        favorite.setContent(item.content);
                                        favorite.setType(item.type);
                                        favorite.setAction(item.action);
                                        //更新服务器返回的ITEM_ID
                                        favoriteDatasource.updateFavorite(dataMap.get(i), favorite);
                                    }
                                }
                                i++;
                            }
                            // showFailureToast shows the success text here, and only if the batch
                            // contained a create; each successful batch also posts its own status
                            // 1.
                            showFailureToast(ActionArray, Foundation.getApplication().getString(R.string.favorite_success));
                            updateMessage.status = 1;
                            eventCenter.postEventMessage(updateMessage);
                        }
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtils.trace("CSpace", TAG, "code=" + code + "reason = " + msg);
                        // An empty message is replaced by the favorite_fail string before the
                        // toast.
                        if (TextUtils.isEmpty(msg)) {
                            msg = Foundation.getApplication().getString(R.string.favorite_fail);
                        }
                        showFailureToast(ActionArray, msg);
                        error = AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
                        updateMessage.status = 2;
                        updateMessage.exception = error;
                        eventCenter.postEventMessage(updateMessage);
                        // On failure every local row in this batch is deleted, whether it was sent
                        // as a create, an update or a delete.
                        if (dataMap.size() > 0) {
                            for (int i = 0; i < dataMap.size(); i++) {
                                favoriteDatasource.deleteFavorite(dataMap.get(i));
                            }
                        }
                    }


                });
            }
            // Status 1 is posted after all batches unless the listener has already reported an
            // error. A failure reported later by the listener posts its own status 2.
            if (error == null) {
                updateMessage.status = 1;
                eventCenter.postEventMessage(updateMessage);
            }
        }
        return true;
    }

    private void showFailureToast(SparseArray<Integer> actionArray, String msg) {
        // Shows msg once when any position in the batch was a create (action 1); an empty batch or
        // message shows nothing.
        if (actionArray.size() <= 0 || TextUtils.isEmpty(msg)) {
            return;
        }
        for (int i = 0; i < actionArray.size(); i++) {
            if (actionArray.get(i) == 1) {
                AndTools.showToast(msg);
                break;
            }
        }
    }
}
