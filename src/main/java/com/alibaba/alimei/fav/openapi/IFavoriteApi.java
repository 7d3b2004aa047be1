/*
 * Declares the favorites operations for one account. The create, read, update, delete and search
 * calls report through an SDKListener, while the sync, load-more and server-save calls take no
 * listener.
 */
package com.alibaba.alimei.fav.openapi;

import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.fav.model.FavoriteSearchResult;
import com.alibaba.alimei.framework.SDKListener;

import java.util.List;

public interface IFavoriteApi {

    void addFavorite(String type, String content, String title, String summary, SDKListener<FavoriteModel> listener);

    void addFavorites(List<FavoriteModel> models, SDKListener<List<FavoriteModel>> listener);

    /**
     * Resets the account's stored sync record when that record holds a sync key; the listener
     * receives a null result.
     */
    void clearSyncKey(SDKListener<SDKListener.Void> listener);

    void deleteAllFavorite(SDKListener<Integer> listener);

    void deleteFavorite(long favoriteId, SDKListener<Boolean> listener);

    void deleteFavoriteBatch(List<Long> favoriteIds, SDKListener<Boolean> listener);

    void deleteFavoriteBatchByServerId(List<Long> serverFavoriteIds, SDKListener<Boolean> listener);

    void getFavorite(long favoriteId, SDKListener<FavoriteModel> listener);

    void getFavoriteList(SDKListener<List<FavoriteModel>> listener);

    /** The account's favorites matching the keyword and any of the types, from the local store, on one page. */
    void searchFavoriteFromLocal(String keyword, List<String> types, SDKListener<FavoriteSearchResult> listener);

    /**LWP**/
    void getFavoriteLwpSpaceId(String spaceId, SDKListener<String> listener);

    /**
     * Like save2Server and syncFavorite, loadMore takes no listener, so callers get no outcome
     * from it through this interface.
     */
    void loadMore(String accountName, String spaceId);

    void save2Server(String externData);

    /**LWP**/
    void setFavoriteLwpSwitch(boolean isLwpOn);

    void syncFavorite(String accountName);

    void updateFavorite(long favoriteId, String type, String content, String title, String summary, SDKListener<FavoriteModel> listener);

}
