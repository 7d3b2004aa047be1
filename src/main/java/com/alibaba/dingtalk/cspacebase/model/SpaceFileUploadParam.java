package com.alibaba.dingtalk.cspacebase.model;

import com.alibaba.wukong.im.Conversation;

/**
 * One local file to upload to the drive: into a space (spaceId, with parent folder id or path,
 * "/" when none) or into a chat's space (targetConversation). By default the upload is stored
 * in the local dentry table and a same-named file gets a new name; encryption and thumbnails
 * are off.
 */
public class SpaceFileUploadParam {

    private String localPath;
    private String spaceId;
    private String parentId;
    private String parentPath;
    private Conversation targetConversation;
    private boolean needEncrypt;
    private boolean needThumbnail;
    private boolean needCreateNewWhenExisted = true;
    private boolean saveToDb = true;
    /** whether the uploaded file is also added to the space on the server (default yes) */
    private boolean updateToServer = true;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public Conversation getTargetConversation() {
        return targetConversation;
    }

    public void setTargetConversation(Conversation targetConversation) {
        this.targetConversation = targetConversation;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public boolean isNeedThumbnail() {
        return needThumbnail;
    }

    public void setNeedThumbnail(boolean needThumbnail) {
        this.needThumbnail = needThumbnail;
    }

    public boolean isNeedCreateNewWhenExisted() {
        return needCreateNewWhenExisted;
    }

    public void setNeedCreateNewWhenExisted(boolean needCreateNewWhenExisted) {
        this.needCreateNewWhenExisted = needCreateNewWhenExisted;
    }

    public boolean isSaveToDb() {
        return saveToDb;
    }

    public void setSaveToDb(boolean saveToDb) {
        this.saveToDb = saveToDb;
    }

    public boolean isUpdateToServer() {
        return updateToServer;
    }

    public void setUpdateToServer(boolean updateToServer) {
        this.updateToServer = updateToServer;
    }
}
