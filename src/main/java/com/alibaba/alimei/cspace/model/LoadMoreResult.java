/*
 * Plain result holder carrying a list of DentryModel entries, a load-more id, and the hasMore and
 * clearExist flags. It is not parcelable, the list stays null until set, and the setter keeps the
 * caller's own list reference.
 */
package com.alibaba.alimei.cspace.model;

import java.util.List;

public class LoadMoreResult {

    private String loadMoreId;
    private boolean hasMore;
    private boolean clearExist;
    private List<DentryModel> dentryModels;

    public List<DentryModel> getDentryModels() {
        return dentryModels;
    }

    public String getLoadMoreId() {
        return loadMoreId;
    }

    public boolean isClearExist() {
        return clearExist;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setClearExist(boolean clearExist) {
        this.clearExist = clearExist;
    }

    public void setDentryModels(List<DentryModel> dentryModels) {
        this.dentryModels = dentryModels;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadMoreId(String loadMoreId) {
        this.loadMoreId = loadMoreId;
    }
}
