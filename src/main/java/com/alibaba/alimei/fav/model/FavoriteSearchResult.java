/*
 * Carries favorite search results with an offset and a more-pages flag; until set, offset is 0,
 * hasMore is false and models is null.
 */
package com.alibaba.alimei.fav.model;

import java.util.List;

public class FavoriteSearchResult {

    private int offset;

    private boolean hasMore;

    private List<FavoriteModel> models;


    public List<FavoriteModel> getModels() {
        return models;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setModels(List<FavoriteModel> models) {
        this.models = models;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
