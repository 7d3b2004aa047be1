/*
 * Implements the favorites API for the account given at construction. Each listener-based method
 * wraps its work in a FavoriteLwpAccountCheckRunnable and passes it, with the caller's listener,
 * to executeInAnAsyncTask. The runnable's handleExecuteResult calls the favorite or sync
 * datasource from DatasourceCenter and stores the value in apiResult.result. The sync, load-more
 * and save calls instead build a command and call executeCommand directly. The LWP space id is
 * cached per account in a map, and the LWP switch is stored in shared preferences.
 */
package com.alibaba.alimei.fav.openapi.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.fav.FavoriteLwpAccountCheckRunnable;
import com.alibaba.alimei.fav.db.datasource.IFavoriteSyncDatasource;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.fav.model.FavoriteSearchResult;
import com.alibaba.alimei.fav.model.FavoriteSyncModel;
import com.alibaba.alimei.fav.openapi.IFavoriteApi;
import com.alibaba.alimei.fav.task.cmmd.LoadMoreFavCommand;
import com.alibaba.alimei.fav.task.cmmd.SyncFavCommand;
import com.alibaba.alimei.fav.task.cmmd.UpdateFavCommand;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

import java.util.HashMap;
import java.util.List;

public class FavoriteApiImpl extends AbsApiImpl implements IFavoriteApi {

    private static final String TAG = FavoriteApiImpl.class.getSimpleName();

    /**
     * Maps an account name to its favorites space id. Only getFavoriteLwpSpaceId fills it and this
     * class never clears it, so a cached id takes precedence over later arguments and stored
     * values.
     */
    private HashMap<String, String> mFavSpaceMap = new HashMap<String, String>();
    /**
     * Set on the first setFavoriteLwpSwitch call that finds an app context; until then it stays
     * null.
     */
    private SharedPreferences sharedPreferences;

    public FavoriteApiImpl(String accountName) {
        super(accountName);
    }

    @Override
    public void addFavorite(final String type, final String content, final String title, final String summary, SDKListener<FavoriteModel> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<FavoriteModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // The row is inserted under this instance's account name; the account model passed
                // to the callback is not used.
                apiResult.result = DatasourceCenter.getFavoriteDatasource().insertFavorite(FavoriteApiImpl.this.getAccountName(), type, content, title, summary);
            }
        }, sdkListener);
    }

    @Override
    public void addFavorites(final List<FavoriteModel> favoriteModels, SDKListener<List<FavoriteModel>> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<List<FavoriteModel>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // All models are inserted in one datasource call under this instance's account,
                // and apiResult.result holds the list that call returns.
                apiResult.result = DatasourceCenter.getFavoriteDatasource().insertFavorites(FavoriteApiImpl.this.getAccountName(), favoriteModels);
            }
        }, sdkListener);
    }

    @Override
    public void clearSyncKey(SDKListener<SDKListener.Void> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<SDKListener.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                IFavoriteSyncDatasource datasource = DatasourceCenter.getFavoriteSyncDatasource();
                final FavoriteSyncModel favoriteSyncModel = datasource.querySyncInfo(FavoriteApiImpl.this.getAccountName());
                // The reset runs only when a record exists and its sync key is non-empty; a
                // missing record or an empty key leaves the store untouched.
                if (favoriteSyncModel != null && !TextUtils.isEmpty(favoriteSyncModel.getSyncKey())) {
                    datasource.resetSyncInfo(favoriteSyncModel.getId());
                }
                // The listener's Void result is always null, whether or not a reset happened.
                apiResult.result = null;
            }
        }, sdkListener);
    }

    @Override
    public void deleteAllFavorite(SDKListener<Integer> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // The Integer passed to the listener is the value deleteAllFavorite returns for
                // this account.
                apiResult.result = DatasourceCenter.getFavoriteDatasource().deleteAllFavorite(FavoriteApiImpl.this.getAccountName());
            }
        }, sdkListener);
    }

    @Override
    public void deleteFavorite(final long favoriteId, SDKListener<Boolean> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // Deletion goes through markAsDelete on the local id, and the Boolean result comes
                // directly from the datasource.
                apiResult.result = DatasourceCenter.getFavoriteDatasource().markAsDelete(favoriteId);
            }
        }, sdkListener);
    }

    @Override
    public void deleteFavoriteBatch(final List<Long> favoriteIds, SDKListener<Boolean> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // These are local ids; deleteFavoriteBatchByServerId takes server-side ids
                // instead.
                apiResult.result = DatasourceCenter.getFavoriteDatasource().markAsDeleteBatch(favoriteIds);
            }
        }, sdkListener);
    }

    @Override
    public void deleteFavoriteBatchByServerId(final List<Long> serverFavoriteIds, SDKListener<Boolean> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                apiResult.result = DatasourceCenter.getFavoriteDatasource().markAsDeleteBatchByServerId(serverFavoriteIds);
            }
        }, sdkListener);
    }

    @Override
    public void getFavorite(final long favoriteId, SDKListener<FavoriteModel> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<FavoriteModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                apiResult.result = DatasourceCenter.getFavoriteDatasource().getFavoriteModel(favoriteId);
            }
        }, sdkListener);
    }

    @Override
    public void getFavoriteList(SDKListener<List<FavoriteModel>> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<List<FavoriteModel>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                apiResult.result = DatasourceCenter.getFavoriteDatasource().queryAll(FavoriteApiImpl.this.getAccountName());
            }
        }, sdkListener);
    }

    @Override
    public void searchFavoriteFromLocal(final String keyword, final List<String> types, SDKListener<FavoriteSearchResult> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<FavoriteSearchResult>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // Only models is set, so every search result has offset 0 and hasMore false.
                FavoriteSearchResult result = new FavoriteSearchResult();
                result.setModels(DatasourceCenter.getFavoriteDatasource().searchFavorites(FavoriteApiImpl.this.getAccountName(), keyword, types));
                apiResult.result = result;
            }
        }, sdkListener);
    }

    @Override
    public void getFavoriteLwpSpaceId(final String spaceId, SDKListener<String> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<String>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // A cached id is returned at once, so once an id is known for this account, a
                // different spaceId argument is ignored.
                if (mFavSpaceMap.containsKey(FavoriteApiImpl.this.getAccountName())) {
                    apiResult.result = mFavSpaceMap.get(FavoriteApiImpl.this.getAccountName());
                    return;
                }
                // The second choice is the space id saved in the stored sync record, which is then
                // cached.
                FavoriteSyncModel favoriteSyncModel = DatasourceCenter.getFavoriteSyncDatasource().querySyncInfo(FavoriteApiImpl.this.getAccountName());
                if (favoriteSyncModel != null && !TextUtils.isEmpty(favoriteSyncModel.getSpaceId())) {
                    mFavSpaceMap.put(FavoriteApiImpl.this.getAccountName(), favoriteSyncModel.getSpaceId());
                } else {
                    // The last choice is the caller's id, which is cached and saved as a new
                    // FAVORITES sync record. For example, with no cache and no record, a call with
                    // s1 returns s1; a later call with s2 still returns s1 from the cache.
                    if (!TextUtils.isEmpty(spaceId)) {
                        mFavSpaceMap.put(FavoriteApiImpl.this.getAccountName(), spaceId);
                        DatasourceCenter.getFavoriteSyncDatasource().insertSyncInfo(FavoriteApiImpl.this.getAccountName(), "FAVORITES", spaceId);
                    }
                }
                // The result is null when there is no cached id, no stored space id and an empty
                // argument.
                apiResult.result = mFavSpaceMap.get(FavoriteApiImpl.this.getAccountName());
            }
        }, sdkListener);
    }

    @Override
    public void loadMore(String accountName, String spaceId) {
        // Passes both this instance's account name and the argument; the command decides how each
        // is used.
        LoadMoreFavCommand command = new LoadMoreFavCommand(getAccountName(), accountName, spaceId);
        command.executeCommand();
    }

    @Override
    public void save2Server(String externData) {
        // executeCommand is called on the caller's thread, not through executeInAnAsyncTask, and
        // no result is reported back.
        UpdateFavCommand command = new UpdateFavCommand(getAccountName(), externData);
        command.executeCommand();
    }

    @Override
    public void setFavoriteLwpSwitch(boolean isLwpOn) {
        // Preferences are looked up lazily; when there is no app context, nothing is saved and the
        // value is dropped without error.
        if (sharedPreferences == null) {
            if(AlimeiResfulApi.getAppContext() != null) {
                sharedPreferences = AlimeiResfulApi.getAppContext().getSharedPreferences("switch_lwp_interface", Context.MODE_PRIVATE);
            }
        }

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_switch_on", isLwpOn);
            // commit writes synchronously on the caller's thread, and its boolean result is not
            // checked.
            editor.commit();
        }
    }

    @Override
    public void syncFavorite(String accountName) {
        // As in loadMore, both the instance's account and the argument account go to the command.
        SyncFavCommand command = new SyncFavCommand(getAccountName(), accountName);
        command.executeCommand();
    }

    @Override
    public void updateFavorite(final long favoriteId, final String type, final String content, final String title, final String summary, SDKListener<FavoriteModel> sdkListener) {
        executeInAnAsyncTask(new FavoriteLwpAccountCheckRunnable<FavoriteModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel model) {
                // Updates by local id; the listener receives the FavoriteModel the datasource
                // returns.
                apiResult.result = DatasourceCenter.getFavoriteDatasource().updateFavorite(favoriteId, type, content, title, summary);
            }
        }, sdkListener);
    }

}
