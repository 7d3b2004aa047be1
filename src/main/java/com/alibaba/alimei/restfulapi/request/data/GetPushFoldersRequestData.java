/*
 * Reads the server ids out of the given Folder objects once, when the request is built, and the
 * request then carries only those strings.
 */
package com.alibaba.alimei.restfulapi.request.data;

import com.alibaba.alimei.restfulapi.data.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the new-mail push setting of the given folders; only their server ids are sent.
 */
public class GetPushFoldersRequestData extends RestfulBaseRequestData {

    private List<String> folderIds;

    public GetPushFoldersRequestData(List<Folder> folders) {
        // A null folders list leaves an empty id list, not null, so isEmptyRequestData needs no
        // null check.
        folderIds = new ArrayList<String>(folders == null ? 0 : folders.size());
        if (folders != null) {
            for (Folder folder : folders) {
                // Null folders and folders without an id are skipped, so the id list may be
                // shorter than the input.
                if (folder != null && folder.getFolderId() != null) {
                    folderIds.add(folder.getFolderId());
                }
            }
        }
    }

    public List<String> getFolderIds() {
        return folderIds;
    }

    @Override
    public boolean isEmptyRequestData() {
        // Also true when every folder given lacked an id.
        return folderIds.isEmpty();
    }
}
