/*
 * Reads push settings back in the same FolderPushSetting shape that SetPushFoldersRequestData
 * sends, so one type describes a folder's switch in both directions. All fields are plain
 * getter/setter pairs, left false or null until set.
 */
package com.alibaba.alimei.restfulapi.response.data;

import com.alibaba.alimei.restfulapi.request.data.SetPushFoldersRequestData;

import java.util.List;

/**
 * The new-mail push switch of the account (hasPush) and of each asked folder.
 */
public class GetFolderPushSettingsResult {

    private boolean hasPush;

    /**
     * This stays null when the answer carries no folder list.
     */
    private List<SetPushFoldersRequestData.FolderPushSetting> folders;

    public boolean isHasPush() {
        return hasPush;
    }

    public void setHasPush(boolean hasPush) {
        this.hasPush = hasPush;
    }

    public List<SetPushFoldersRequestData.FolderPushSetting> getFolders() {
        return folders;
    }

    public void setFolders(List<SetPushFoldersRequestData.FolderPushSetting> folders) {
        this.folders = folders;
    }

    @Override
    public String toString() {
        return "GetFolderPushSettingsResult [hasPush=" + hasPush + ", folders=" + folders + "]";
    }
}
