package com.alibaba.alimei.restfulapi.response.data.itemssync;

import java.util.List;

/**
 * The whole answer of a sync over several mail folders: one entry per folder, in request order.
 */
public class SyncMultipleMailResultItems {

    private List<SyncMailResultItems> folders;

    public List<SyncMailResultItems> getFolders() {
        return folders;
    }

    public void setFolders(List<SyncMailResultItems> folders) {
        this.folders = folders;
    }
}
