/*
 * Wraps the CSpaceSDK favorite API for one client id and turns its SDK callbacks into calls on
 * FavoriteProxyListener or ApiEventListener. When an add or delete succeeds locally, the proxy
 * then calls FavoriteRPC.upload2Server, so the change is pushed only after it is stored. Reads
 * convert each FavoriteModel into a FavViewModel and build an id map next to the list; search
 * hands that conversion to FavoriteSearchCallback. Before a user's first sync, sync clears the
 * stored sync key, and a per-user preference flag records that the clear was done.
 */
package com.alibaba.dingtalk.cspace.favorite.proxy;

import android.util.Log;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteRPC;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏模块相关的数据代理
 */

public class FavoriteProxy {

    private static FavoriteProxy instance;
    /**
     * Client id read from FavoriteNavigator when the proxy is built; every favorite API call here
     * uses it except the switch call in getSpaceInfo.
     */
    private String clientId;
    public static final int PAGE_SIZE = 10;

    private FavoriteProxy() {
        clientId = FavoriteNavigator.getClientId();
    }

    /**
     * Each call builds a new proxy, so clientId reflects FavoriteNavigator at call time, and
     * stores that proxy in the static field.
     */
    public static FavoriteProxy getInstance() {
        instance = new FavoriteProxy();
        return instance;
    }

    /**
     * 每个用户首次同步前先清理一次同步标记，之后直接同步
     */
    public void sync(final String syncKey) {
        // The flag stays false until a clear succeeds for the current user; after that the clear
        // step is skipped and only syncFavorite runs.
        if (!PreferenceUtils.getUserBoolean("pref_favorite_safe_clear", false)) {
            CSpaceSDK.getFavoriteAPI(clientId).clearSyncKey(new SDKListener<SDKListener.Void>() {
                // A failed clear still syncs but leaves the flag unset, so the next sync call
                // tries the clear again.
                @Override
                public void onException(AlimeiSdkException exception) {
                    //失败后依然执行sync
                    CSpaceSDK.getFavoriteAPI(clientId).syncFavorite(syncKey);
                }

                @Override
                public void onSuccess(SDKListener.Void result) {
                    // Set before syncing so that later calls go straight to syncFavorite.
                    PreferenceUtils.setUserBoolean("pref_favorite_safe_clear", true);
                    CSpaceSDK.getFavoriteAPI(clientId).syncFavorite(syncKey);
                }
            });
        } else {
            CSpaceSDK.getFavoriteAPI(clientId).syncFavorite(syncKey);
        }
    }

    public void loadMore(String syncKey, String token) {
        CSpaceSDK.getFavoriteAPI(clientId).loadMore(syncKey, token);
    }

    /**
     * A null vm does nothing and never notifies the listener. Content is serialized with toJson,
     * or sent as an empty string when absent; the listener is called without a null check, so it
     * must be supplied.
     */
    public void addFavorite(FavViewModel vm, final ApiEventListener<Boolean> listener) {
        if (vm != null) {
            CSpaceSDK.getFavoriteAPI(clientId).addFavorite(vm.getType(), vm.getContent() != null ? vm.getContent().toJson() : "", vm.getTitle(),
                    vm.getSummary(), new SDKListener<FavoriteModel>() {
                        @Override
                        public void onSuccess(FavoriteModel favoriteModel) {
                            // A success callback that carries no model is reported as a failure
                            // with null messages, and no upload is triggered.
                            if (favoriteModel != null) {
                                listener.onDataReceived(true);
                                FavoriteRPC.getInstance().upload2Server();
                            } else {
                                listener.onException(null, null);
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException e) {
                            // Forwards the SDK's error message and RPC result message as the two
                            // listener arguments.
                            listener.onException(e.getErrorMsg(), e.getRpcResultMsg());
                        }
                    });
        }
    }

    /**
     * A null or empty list returns without calling the SDK or the listener. Null entries are
     * skipped, so three entries with one null become two FavoriteModels built with this proxy's
     * clientId, and a list of only nulls sends an empty model list.
     */
    public void addFavorites(List<FavViewModel> list, final ApiEventListener<Boolean> listener) {
        if (list != null && list.size() > 0) {
            List<FavoriteModel> models = new ArrayList<>();

            for (FavViewModel vm : list) {
                if (vm == null) continue;
                FavoriteModel model = new FavoriteModel(clientId, vm.getType(), vm.getContent() != null ? vm.getContent().toJson() : "",
                        vm.getTitle(), vm.getSummary());
                models.add(model);
            }

            CSpaceSDK.getFavoriteAPI(clientId).addFavorites(models, new SDKListener<List<FavoriteModel>>() {
                @Override
                public void onSuccess(List<FavoriteModel> favoriteModels) {
                    // Only a null result list counts as failure; an empty list is still reported
                    // as true and triggers the upload.
                    if (favoriteModels != null) {
                        listener.onDataReceived(true);
                        FavoriteRPC.getInstance().upload2Server();
                    } else {
                        listener.onException(null, null);
                    }
                }

                @Override
                public void onException(AlimeiSdkException e) {
                    listener.onException(e.getErrorMsg(), e.getRpcResultMsg());
                }
            });
        }
    }


    /**
     * The listener is optional; it receives true only when the SDK reports a true result, and
     * false on a false result or on an exception.
     */
    public void delete(long id, final FavoriteProxyListener listener) {
        CSpaceSDK.getFavoriteAPI(clientId).deleteFavorite(id, new SDKListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Converts the boxed SDK result, with false as the default value.
                boolean result = ConvertVoUtil.convertBoolean(aBoolean, false);
                // Uploads only after a successful local delete.
                if (result) {
                    FavoriteRPC.getInstance().upload2Server();
                }

                if (listener != null) {
                    listener.deleteSuccess(result);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.deleteSuccess(false);
                }
            }

        });
    }

    /**
     * Same flow as delete, but several local ids go in one SDK call and a single boolean covers
     * the whole batch.
     */
    public void deleteBatch(List<Long> ids, final FavoriteProxyListener listener) {
        CSpaceSDK.getFavoriteAPI(clientId).deleteFavoriteBatch(ids, new SDKListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                boolean result = ConvertVoUtil.convertBoolean(aBoolean, false);
                if (result) {
                    FavoriteRPC.getInstance().upload2Server();
                }

                if (listener != null) {
                    listener.deleteSuccess(result);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.deleteSuccess(false);
                }
            }
        });
    }

    /**
     * Same flow as deleteBatch, but the ids are passed to the SDK's server-id delete rather than
     * the local-id one.
     */
    public void deleteBatchByServerId(List<Long> favSid, final FavoriteProxyListener listener) {
        CSpaceSDK.getFavoriteAPI(clientId).deleteFavoriteBatchByServerId(favSid, new SDKListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                boolean result = ConvertVoUtil.convertBoolean(aBoolean, false);
                if (result) {
                    FavoriteRPC.getInstance().upload2Server();
                }

                if (listener != null) {
                    listener.deleteSuccess(result);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.deleteSuccess(false);
                }
            }

        });
    }


    /** Searches the local favorites; the listener gets searchFavoriteList. */
    public void searchFavoriteFromLocal(String keyword, List<String> types, FavoriteProxyListener listener) {
        FavoriteSearchCallback callback = new FavoriteSearchCallback();
        callback.listener = listener;
        CSpaceSDK.getFavoriteAPI(clientId).searchFavoriteFromLocal(keyword, types, callback);
    }

    /**
     * Delivers (null, null) both when the SDK returns no favorites and on error, so callers cannot
     * tell an empty store from a failure.
     */
    public void getFavoriteList(final FavoriteProxyListener listener) {
        CSpaceSDK.getFavoriteAPI(clientId).getFavoriteList(new SDKListener<List<FavoriteModel>>() {
            @Override
            public void onSuccess(List<FavoriteModel> favoriteModels) {
                if (favoriteModels == null || favoriteModels.size() == 0) {
                    if (listener != null) {
                        listener.getFavoriteList(null, null);
                    }
                } else {
                    List<FavViewModel> list = new ArrayList<>();
                    // Maps each favorite id to itself as a lookup set. A repeated id keeps one
                    // entry, while every model still gets a view model: ids 7, 7, 9 give three
                    // list items and keys 7 and 9.
                    HashMap<Long, Long> bizKeyMap = new HashMap<>();
                    for (FavoriteModel model : favoriteModels) {
                        if (!bizKeyMap.containsKey(model.getId())){
                            bizKeyMap.put(model.getId(),model.getId());
                        }
                        FavViewModel viewModel = new FavViewModel(model);
                        list.add(viewModel);
                    }

                    if (listener != null) {
                        listener.getFavoriteList(list, bizKeyMap);
                    }
                }

            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.getFavoriteList(null, null);
                }

                Log.e("FavoriteProxy", "getFavoriteList exception = " + e.getErrorMsg());
            }


        });
    }


    /**
     * On success the listener gets a FavViewModel wrapping whatever model the SDK returned; on
     * error it gets null and the message is logged.
     */
    public void getFavoriteViewModel(long id, final FavoriteProxyListener listener) {
        CSpaceSDK.getFavoriteAPI(clientId).getFavorite(id, new SDKListener<FavoriteModel>() {
            @Override
            public void onSuccess(FavoriteModel favoriteModel) {
                if (listener != null) {
                    FavViewModel viewModel = new FavViewModel(favoriteModel);
                    listener.getFavorite(viewModel);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (listener != null) {
                    listener.getFavorite(null);
                }

                Log.e("FavoriteProxy", "getFavoriteViewModel exception = "+e.getErrorMsg());
            }
        });
    }

    /**
     * 上传收藏信息
     */
    public void update2Server(String syncKey) {
        // Asks the SDK to save local favorite changes for syncKey to the server.
        CSpaceSDK.getFavoriteAPI(clientId).save2Server(syncKey);
    }

    public void getSpaceInfo(final ApiEventListener<String> listener){
        // Turns on the favorite LWP switch through the client id from SpaceNavigator, not the
        // FavoriteNavigator one held in clientId, before asking for the space id.
        CSpaceSDK.getFavoriteAPI(SpaceNavigator.getClientId()).setFavoriteLwpSwitch(true);

        long currentUid = UserEngine.getInstance().getCurrentUid();
        // The owner id is the current uid with a fixed prefix; for example, uid 12345 gives
        // spaceId_12345.
        String ownerId = "spaceId_" + currentUid;

        CSpaceSDK.getFavoriteAPI(clientId).getFavoriteLwpSpaceId(ownerId, new SDKListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    listener.onDataReceived(s);
                }

            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (listener != null) {
                    // A non-null exception reports an empty error message plus the RPC result
                    // message; a null exception is passed on as a successful null result.
                    if (exception != null) {
                        listener.onException("", exception.getRpcResultMsg());
                    } else {
                        listener.onDataReceived(null);
                    }
                }

            }
        });
    }

}
