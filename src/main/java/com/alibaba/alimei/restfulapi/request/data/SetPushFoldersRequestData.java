/*
 * Carries one push-settings change: the account-wide switch plus a list of per-folder switches,
 * which the base class's toJson serializes through Gson. Both values are fixed at construction and
 * can only be read afterwards. FolderPushSetting is also the element type of
 * GetFolderPushSettingsResult, so the same folderId/push shape is both sent and read back.
 */
package com.alibaba.alimei.restfulapi.request.data;

import java.util.List;

/**
 * Sets the new-mail push switch of the whole account (hasPush) and of single folders.
 */
public class SetPushFoldersRequestData extends RestfulBaseRequestData {

    /**
     * Push switch of one folder.
     */
    public static class FolderPushSetting {

        public String folderId;

        public boolean push;

        /**
         * The no-argument constructor leaves folderId null and push false.
         */
        public FolderPushSetting() {
        }

        public FolderPushSetting(String folderId, boolean push) {
            this.folderId = folderId;
            this.push = push;
        }

        public String getFolderId() {
            return folderId;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public boolean isPush() {
            return push;
        }

        public void setPush(boolean push) {
            this.push = push;
        }

        @Override
        public String toString() {
            return "FolderPushSetting [folderId=" + folderId + ", push=" + push + "]";
        }
    }

    private List<FolderPushSetting> folders;

    private boolean hasPush;

    /**
     * The list is stored as given, not copied, so later changes by the caller show up in the JSON;
     * a null list stays null.
     */
    public SetPushFoldersRequestData(List<FolderPushSetting> folders, boolean hasPush) {
        this.folders = folders;
        this.hasPush = hasPush;
    }

    public List<FolderPushSetting> getFolders() {
        return folders;
    }

    public boolean isHasPush() {
        return hasPush;
    }
}
