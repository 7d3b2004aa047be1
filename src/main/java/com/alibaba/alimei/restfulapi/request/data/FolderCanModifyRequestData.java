package com.alibaba.alimei.restfulapi.request.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether the listed folders may be renamed, moved or deleted. The answer comes back per
 * folder, in the same order, as the items of the first folders entry.
 */
public class FolderCanModifyRequestData extends RestfulBaseRequestData {

    private List<String> folderIds;

    public FolderCanModifyRequestData() {
        this.folderIds = new ArrayList<String>();
    }

    public FolderCanModifyRequestData(List<String> folderIds) {
        this.folderIds = folderIds != null ? folderIds : new ArrayList<String>();
    }

    public void addFolderId(String folderId) {
        if (folderId != null) {
            folderIds.add(folderId);
        }
    }

    public List<String> getFolderIds() {
        return folderIds;
    }

    public boolean isEmpty() {
        return folderIds.isEmpty();
    }

    @Override
    public boolean isEmptyRequestData() {
        return isEmpty();
    }
}
