/*
 * Collects per-folder sync entries into one request. The list is never null, because both
 * constructors replace null with an empty list. When the list is empty, isEmptyRequestData reports
 * true.
 */
package com.alibaba.alimei.restfulapi.request.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A sync request over one or more folders.
 */
public class SyncItemsRequestData extends RestfulBaseRequestData {

    private List<SyncItemBaseRequestData> folders;

    public SyncItemsRequestData() {
        this(new ArrayList<SyncItemBaseRequestData>());
    }

    public SyncItemsRequestData(List<SyncItemBaseRequestData> folders) {
        this.folders = folders != null ? folders : new ArrayList<SyncItemBaseRequestData>();
    }

    /**
     * Null folders are dropped, so the list holds only real entries.
     */
    public void addFolder(SyncItemBaseRequestData folder) {
        if (folder != null) {
            folders.add(folder);
        }
    }

    public List<SyncItemBaseRequestData> getFolders() {
        return folders;
    }

    @Override
    public boolean isEmptyRequestData() {
        return folders.isEmpty();
    }
}
