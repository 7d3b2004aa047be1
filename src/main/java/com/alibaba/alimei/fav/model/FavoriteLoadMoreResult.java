/*
 * Holds one page of favorites loaded for a space: the models, the id to send for the next page and
 * whether more remain. The constructor sets only spaceId; the other fields stay null or false
 * until their setters run.
 */
package com.alibaba.alimei.fav.model;

import java.util.List;

public class FavoriteLoadMoreResult {

    private String spaceId;

    private String loadMoreId;

    private boolean hasMore;

    private List<FavoriteModel> favoriteModels;


    public FavoriteLoadMoreResult(String spaceId) {
        this.spaceId = spaceId;
    }

    public List<FavoriteModel> getFavoriteModels() {
        return favoriteModels;
    }

    public String getLoadMoreId() {
        return loadMoreId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setFavoriteModels(List<FavoriteModel> favoriteModels) {
        this.favoriteModels = favoriteModels;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadMoreId(String loadMoreId) {
        this.loadMoreId = loadMoreId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

}
