/*
 * Reports the outcome of a favorite sync round: whether more data remains to fetch and whether
 * anything changed; both default to false.
 */
package com.alibaba.alimei.fav.model;

public class FavoriteSyncResult {

    private boolean hasMore = false;

    private boolean hasChange = false;

    public boolean isHasChange() {
        return hasChange;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
